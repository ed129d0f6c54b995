/*
 * Turns a native ad request into a view and shows it. dispatchNativeAd gets the NativeData for an
 * ADParam from SDKManager. It picks a view class from the extra-map type, the param's type and its
 * openType, using canShowYuansView and createView. showAdView then attaches a close listener,
 * caches the view by ad id and shows it in the given container or one looked up from SDKManager.
 * Two SparseArrays keyed by ad id hold the data and the shown views; a close or a failed dispatch
 * empties them, and closeNativeAD, closeNativeAdById and eventCallBack find views through them.
 */
package com.brilavan.ad.nat.dispatch

import setting.ConfigHelper

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import android.util.ArrayMap
import android.util.SparseArray

import com.brilavan.ad.common.ADContainer
import com.brilavan.ad.common.ADParam
import com.brilavan.ad.common.SDKManager
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.NativeData
import com.brilavan.ad.nat.base.IBaseView
import com.brilavan.ad.nat.base.OnCloseListener
import com.brilavan.ad.nat.view.MixNativeBannerView
import com.brilavan.ad.nat.view.NativeEmbeddedAdView
import com.brilavan.ad.nat.view.NativeGifBannerView
import com.brilavan.ad.nat.view.NativeIconView
import com.brilavan.ad.nat.view.NativeRewardActivity
import com.brilavan.ad.nat.view.NativeSplashView
import com.brilavan.ad.nat.view.NewMoreNativePlaqueView
import com.brilavan.ad.nat.view.NewNativeMsgView
import com.brilavan.ad.nat.view.NewNativePlaqueView
import com.brilavan.ad.nat.view.NewNativeYuansView
import com.brilavan.ad.nat.view.NewYearBannerView
import com.brilavan.ad.nat.view.NewYearPlaqueView
import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.CoreManager

import bytes.ByteStringDecoder

import strings.StringDecoder

import format.ValueFormatter

import java.util.Locale

import kotlin.jvm.internal.m_2

/**
 * Keeps per-id state; the put and get helpers ignore negative ids, so a splash shown with id -1 is
 * tracked only through splashView.
 */
class NativeDispatch {
    /**
     * Log tag for most messages from this class.
     */
    var TAG = m_2.b(248, byteArrayOf())
    /**
     * Ad data by ad id. putNativeData keeps the first value stored for an id, and removeNativeData
     * drops it on close or failure.
     */
    private val nativeDataCache = SparseArray<NativeData>()
    /**
     * Shown views by ad id, read by the close and click entry points.
     */
    private val baseViewCache = SparseArray<IBaseView>()
    /**
     * Latest splash from showNatSplash. It is cleared by the close listener only when the ad id is
     * -1.
     */
    private var splashView: NativeSplashView? = null

    /**
     * Returns true once a view is scheduled or the reward activity has started. It returns false
     * when there is no data or no view could be built.
     */
    fun dispatchNativeAd(adParam: ADParam, container: ADContainer?): Boolean {
        LogUtil.i(TAG, m_2.b(177, byteArrayOf()) + adParam.id)
        val style = adParam.type
        val nativeData = SDKManager.getInstance().getNativeData(adParam)
        val application = CoreManager.getInstance().application
        val platformName = adParam.platformName
        // Missing data returns false without calling openFail and without touching the caches.
        nativeData ?: run {
            LogUtil.i(TAG, m_2.b(59, ByteStringDecoder.decode(byteArrayOf())))
            return false
        }
        // Lowercased with the device default locale before the comparisons below. A missing entry
        // stays null and so equals neither constant.
        var xAdType: String? = adParam.extraMap[m_2.b(18, ByteStringDecoder.decode(byteArrayOf()))]
        xAdType?.let {
            xAdType = it.lowercase(Locale.getDefault())
        }
        var adView: IBaseView? = null
        // Either of these two extra-map values forces the yuans view whatever the style is.
        if (TextUtils.equals(xAdType, m_2.b(113, byteArrayOf())) || (TextUtils.equals(xAdType, m_2.b(57, ByteStringDecoder.decode(byteArrayOf()))))) {
            LogUtil.i(TAG, m_2.b(83, ByteStringDecoder.decode(byteArrayOf())))
            // Copies one param value under another key before the view is built, then stores a
            // fixed value afterwards; the style branch below does a similar pair of steps.
            adParam.setValue(m_2.b(131, byteArrayOf()), adParam.getValue(m_2.b(241, byteArrayOf())))
            // The cast throws ClassCastException if the data is another NativeData subtype; the
            // same holds for every cast below.
            adView = NewNativeYuansView(application, nativeData as NativeAdData)
            adParam.setValue(m_2.b(56, byteArrayOf()), m_2.b(107, ByteStringDecoder.decode(byteArrayOf())))
        } else {
            adView = when {
                // For this style the yuans view is used only when the openType fails the second
                // check and canShowYuansView allows it. Otherwise createView maps the openType as
                // usual.
                ConfigHelper.matches(byteArrayOf(), 63, style) -> {
                    val openType = adParam.openType
                    if (!ConfigHelper.matches(byteArrayOf(), 193, openType) && canShowYuansView(adParam)) {
                        adParam.setValue(m_2.b(250, byteArrayOf()), adParam.getValue(m_2.b(81, ByteStringDecoder.decode(byteArrayOf()))))
                        val yuansView = NewNativeYuansView(application, nativeData as NativeAdData)
                        adParam.setValue(m_2.b(242, ByteStringDecoder.decode(byteArrayOf())), m_2.b(205, byteArrayOf()))
                        yuansView
                    } else {
                        createView(application, adParam, nativeData as NativeAdData)
                    }
                }
                // This style builds a splash view directly, without going through createView.
                ConfigHelper.matches(byteArrayOf(), 85, style) -> NativeSplashView(application, nativeData as NativeAdData)
                // The reward openType makes createView start an activity and return null, so that
                // case returns true instead of failing.
                ConfigHelper.matches(byteArrayOf(), 8, style) -> {
                    val view = createView(application, adParam, nativeData as NativeAdData)
                    // the reward type opens its own activity and has no view
                    if (view == null && m_2.b(75, ByteStringDecoder.decode(byteArrayOf())) == adParam.openType) {
                        return true
                    }
                    view
                }
                else -> {
                    // Any other style is reported as an open failure naming the platform, and its
                    // cached data is dropped.
                    adParam.openFail(m_2.b(61, ByteStringDecoder.decode(byteArrayOf())), m_2.b(46, ByteStringDecoder.decode(byteArrayOf())) + platformName)
                    LogUtil.i(TAG, m_2.b(152, ByteStringDecoder.decode(byteArrayOf())) + platformName)
                    removeNativeData(adParam.id)
                    return false
                }
            }
        }
        //显示布局
        if (adView != null) {
            // One platform is shown at once; all others are posted with a 200 ms delay, and true
            // is returned before the view appears.
            if (TextUtils.equals(adParam.platformName, m_2.b(175, ByteStringDecoder.decode(byteArrayOf())))) {
                showAdView(adParam, container, adView!!)
            } else {
                HandlerUtil.postDelayed(Runnable {
                    showAdView(adParam, container, adView!!)
                }, 200)
            }
            return true
        } else {
            // No view was built, so the failure is reported and the code falls through to clear
            // the data and return false.
            adParam.openFail(m_2.b(55, ByteStringDecoder.decode(byteArrayOf())), m_2.b(144, ByteStringDecoder.decode(byteArrayOf())))
        }
        LogUtil.i(TAG, m_2.b(255, byteArrayOf()))
        removeNativeData(adParam.id)
        return false
    }

    /**
     * Maps the openType to a code from 0 to 5, then maps the code to a view. The first matching
     * check wins, and an unknown openType gives -1 and so null.
     */
    private fun createView(application: Application, adParams: ADParam, nativeData: NativeAdData): IBaseView? {
        val openType = adParams.openType
        val substyle = adParams.substyle
        val type = when {
            openType == m_2.b(32, byteArrayOf()) -> 2
            ConfigHelper.matches(byteArrayOf(), 210, openType) -> 3
            ConfigHelper.matches(byteArrayOf(), 35, openType) -> 4
            openType == m_2.b(134, byteArrayOf()) -> 1
            ConfigHelper.matches(byteArrayOf(), 50, openType) -> 0
            openType == m_2.b(200, byteArrayOf()) -> 5
            else -> -1
        }
        return when (type) {
            0 -> {
                NativeIconView(application, nativeData)
            }
            1 -> {
                NewNativeMsgView(application, nativeData)
            }
            2 -> {
                // Banner substyle 5 gives the new-year banner and 6 to 8 inclusive give the GIF
                // banner. For example, substyle 7 gives NativeGifBannerView, and anything else
                // gives the mixed banner.
                when (substyle) {
                    5 -> {
                        NewYearBannerView(application, nativeData)
                    }
                    in 6..8 -> {
                        NativeGifBannerView(application, nativeData)
                    }
                    else -> {
                        MixNativeBannerView(application, nativeData)
                    }
                }
            }
            3 -> {
                // Plaque substyles 16 to 18 give the new-year plaque, and 27 looks up a list of ad
                // params from another param value.
                when (substyle) {
                    16, 17, 18 -> {
                        NewYearPlaqueView(application, nativeData)
                    }
                    27 -> {
                        val value = adParams.getValue(m_2.b(161, byteArrayOf()))
                        val sdkParams = SDKManager.getInstance().getAdParams(value)
                        // Exactly two entries with a non-empty value build the multi plaque from
                        // that value instead of nativeData. Fewer than two entries give the plain
                        // plaque, and any other case gives null, which the caller reports as a
                        // failure.
                        if (!TextUtils.isEmpty(value) && sdkParams.size == 2) {
                            NewMoreNativePlaqueView(application, value)
                        } else {
                            if (sdkParams != null && sdkParams.size < 2) NewNativePlaqueView(application, nativeData) else null
                        }
                    }
                    else -> {
                        NewNativePlaqueView(application, nativeData)
                    }
                }
            }
            4 -> {
                NativeSplashView(application, nativeData)
            }
            5 -> {
                // Starts NativeRewardActivity with the ad id as an extra. FLAG_ACTIVITY_NEW_TASK
                // is needed because it starts from the Application context, not from an Activity.
                val intent = Intent(application, NativeRewardActivity::class.java)
                intent.putExtra(m_2.b(143, ByteStringDecoder.decode(byteArrayOf())), adParams.id)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                application.startActivity(intent)
                null
            }
            else -> null
        }
    }

    /**
     * Checks the platform name and the extra map to decide whether the yuans view is used.
     */
    private fun canShowYuansView(adParam: ADParam): Boolean {
        // Starts as true for every platform except one named platform. A specific extra-map value
        // then returns true even for that platform.
        var result = false
        try {
            val platformName = adParam.platformName.lowercase(Locale.getDefault())
            LogUtil.i(TAG, StringDecoder.decode(38, byteArrayOf(
                66, 109, 56, 99, 86, 67, 78, 51, 69, 110, 56, 80, 89, 119, 74, 50, 69, 48, 99,
                43, 84, 105, 115, 76, 97, 103, 49, 111, 66, 110, 74, 73, 97, 65, 61, 61, 10
            )) + platformName)
            result = !TextUtils.equals(platformName, StringDecoder.decode(49, byteArrayOf()))
            val extraMap: ArrayMap<String, String>? = adParam.extraMap
            if (extraMap != null && extraMap.size > 0 && extraMap.containsKey(m_2.b(127, byteArrayOf()))) {
                val value = extraMap[StringDecoder.decode(184, byteArrayOf())]
                LogUtil.i(TAG, StringDecoder.decode(51, byteArrayOf()) + value)
                if (TextUtils.equals(value, m_2.b(137, byteArrayOf()))) {
                    return true
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            LogUtil.i(TAG, StringDecoder.decode(5, byteArrayOf()) + t)
        }
        return result
    }

    private fun showAdView(adParams: ADParam, container: ADContainer?, adView: IBaseView) {
        // On close, a real id clears both caches for that ad, while id -1 only clears splashView.
        adView.setOnCloseListener(object : OnCloseListener {
            override fun onClose() {
                if (adParams.id != -1) {
                    removeBaseNativeView(adParams.id)
                    removeNativeData(adParams.id)
                } else {
                    splashView = null
                }
            }
        })
        // Cached before showing so that close and click calls can find the view; negative ids are
        // not cached.
        putBaseNativeView(adParams.id,adView)
        container?.let {
            adView.showAd(container)
        } ?: run {
            adView.showAd(SDKManager.getInstance().getADContainer(adParams))
        }
    }

    /**
     * 嵌入模式广告展示
     */
    fun openEmbeddedAd(nativeData: NativeData, container: ADContainer?): Boolean {
        // Shows at once, with no platform check or delay. Any throwable, including a failed cast,
        // returns false.
        try {
            val adView = NativeEmbeddedAdView(CoreManager.getInstance().getApplication(), nativeData as NativeAdData)
            val adParams = nativeData.getADParam()
            showAdView(adParams,container, adView)
            return true
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return false
    }

    /**
     * 关闭嵌入模式
     */
    fun closeEmbeddedAd(adParams: ADParam): Boolean {
        // Acts only when SDKManager still holds a param for this id. It copies the incoming values
        // into that param, then closes the cached view if there is one, and it returns false in
        // every case.
        val oldAdParams = SDKManager.getInstance().getAdParam(adParams.id)
        oldAdParams?.let {
            it.update(adParams)
            val adBaseView = baseViewCache[adParams.id]
            adBaseView?.closeAd()
        }
        return false
    }

    /**
     * Scans the cached data in key order and closes the first ad with the given position name that
     * has a shown view. The scan then stops, so at most one ad closes per call, and any exception
     * is only logged.
     */
    fun closeNativeAD(positionName: String?) {
        try {
            for (i in 0 until nativeDataCache.size()) {
                val native = nativeDataCache.valueAt(i)
                val adParams = native.getADParam()
                LogUtil.d(StringDecoder.decode(87, byteArrayOf()), StringDecoder.decode(116, byteArrayOf()) + adParams.positionName)
                if (TextUtils.equals(adParams.positionName, positionName)) {
                    val baseView = getBaseNativeViewById(adParams.id)
                    if (baseView != null) {
                        LogUtil.e(m_2.b(247, byteArrayOf()), m_2.b(253, byteArrayOf()) + adParams.id)
                        closeNativeAdById(adParams.id)
                        break
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(m_2.b(237, byteArrayOf()), StringDecoder.decode(63, byteArrayOf()), e)
        }
    }

    fun closeNativeAdById(code: Int) {
        // Does nothing when no view is cached for the id.
        getBaseNativeViewById(code)?.closeAd()
    }

    fun putBaseNativeView(key: Int, view: IBaseView) {
        if (key >= 0) {
            baseViewCache.put(key, view)
        }
    }

    fun getBaseNativeViewById(key: Int): IBaseView? {
        return if (key >= 0) baseViewCache[key] else null
    }

    fun removeBaseNativeView(id: Int) {
        if (id >= 0) baseViewCache.remove(id)
    }

    fun putNativeData(key: Int, value: Any?) {
        // A repeated id keeps the first value, and a value that is not NativeData makes the cast
        // throw.
        if (key >= 0 && nativeDataCache[key] == null) {
            nativeDataCache.put(key, value as NativeData?)
        }
    }

    fun getNativeDataById(key: Int): Any? {
        return if (key >= 0) nativeDataCache[key] else null
    }

    /**
     * Logs the cache size before and after removal; an unknown id only logs.
     */
    fun removeNativeData(id: Int) {
        LogUtil.d(TAG, StringDecoder.decode(215, byteArrayOf()))
        if (nativeDataCache[id] != null) {
            val builder = StringBuilder()
            ValueFormatter.appendDecoded(39, byteArrayOf(), builder, id)
            LogUtil.d(TAG, builder.append(m_2.b(172, byteArrayOf())).append(nativeDataCache.size()).toString())
            nativeDataCache.remove(id)
            LogUtil.d(TAG, StringDecoder.decode(151, byteArrayOf()) + nativeDataCache.size())
        } else {
            LogUtil.d(TAG, m_2.b(20, byteArrayOf()) + id)
        }
    }

    fun eventCallBack(code: Int, event: Int, msg: Any?) {
        val baseView = getBaseNativeViewById(code)
        // Only event 1 is handled, and it forwards a click to the cached view. Other events and
        // msg are ignored.
        when (event) {
            1 -> {
                baseView?.onClick()
            }
        }

    }

    fun showNatSplash(nativeData: NativeData) {
        // Closes the previous splash before replacing it. The new one is shown in SDKManager's
        // container for its params, and it is cached by id only when that id is not negative.
        splashView?.closeAd()
        val adParam = nativeData.getADParam()
        splashView = NativeSplashView(CoreManager.getInstance().getApplication(), nativeData as NativeAdData)
        showAdView(adParam,SDKManager.getInstance().getADContainer(adParam), splashView!!)
    }
}
