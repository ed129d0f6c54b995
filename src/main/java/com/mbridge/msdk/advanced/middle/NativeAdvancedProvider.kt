/*
 * Owns the views, web view and managers for one native advanced ad slot and drives it from load
 * through show to destroy. load sends a request through requestAd, which checks size, view and web
 * support before configuring a NativeAdvancedLoader. The result returns through
 * NativeAdvancedLoadHandler, which clears the loading flag and, for a normal load, calls showAd.
 * Separately, three signals set through setSignalReady, or a throttled scroll, make checkAndLoadAd
 * fetch a ready campaign and show it. Values pushed to the web page (ad type, page index, view
 * state, extra data) are gated by flags set on their first update, and syncState replays them
 * before each show.
 */
package com.mbridge.msdk.advanced.middle

import android.app.Activity
import android.text.TextUtils
import android.util.Base64
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.mbridge.msdk.advanced.common.NativeAdvancedCache
import com.mbridge.msdk.advanced.manager.NativeAdvancedLoader
import com.mbridge.msdk.advanced.manager.NativeAdvancedShowManager
import com.mbridge.msdk.advanced.manager.ResManager
import com.mbridge.msdk.advanced.signal.SignalSender
import com.mbridge.msdk.advanced.view.MBNativeAdvancedView
import com.mbridge.msdk.advanced.view.MBNativeAdvancedWebview
import com.mbridge.msdk.advanced.view.MBOutNativeAdvancedViewGroup
import com.mbridge.msdk.advanced.view.NativeAdvancedWebViewClient
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.error.SdkError
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbsignalcommon.webEnvCheck.WebEnvChecker
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.NativeAdvancedAdListener
import com.mbridge.msdk.setting.UnitSetting
import com.mbridge.msdk.setting.SettingLoader
import com.mbridge.msdk.setting.SettingManager2
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import strings.StringDecoder

class NativeAdvancedProvider(
    unitId: String?,
    unitIdEx: String?,
    activity: Activity?
) {
    private var listener: NativeAdvancedAdListener? = null
    private var advancedView: MBNativeAdvancedView? = null
    /**
     * getBidId and getRequestId read this: true selects the show manager and false the bid loader.
     * The event dispatcher sets it on impression and clears it on close.
     */
    var useCustomManager: Boolean = false
    private var settingConfig: SettingLoader? = null
    private var extraData: JSONObject? = null
    private var width = 0
    private var height = 0
    /**
     * Guards against overlapping loads. requestAd sets it under lock, and the load handler clears
     * it when a result arrives.
     */
    private var loading = false
    private val placementId: String
    private val unitId: String?
    private val ids: MBridgeIds
    private var eventDispatcher: NativeAdvancedEventDispatcher? = null
    private var setting: UnitSetting? = null
    private var adType = -1
    private var webview: MBNativeAdvancedWebview? = null
    private var webViewClient: NativeAdvancedWebViewClient? = null
    private var viewGroup: MBOutNativeAdvancedViewGroup? = null
    private var scrollAllowed = true
    /**
     * Runs checkAndLoadAd at most once per second of scrolling. The first event clears
     * scrollAllowed, and a message posted on the view group restores it after 1000 ms. With no
     * view group the flag stays false until requestAd resets it.
     */
    private val scrollListener = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            if (scrollAllowed) {
                scrollAllowed = false
                viewGroup?.postDelayed({ scrollAllowed = true }, 1000)
                try {
                    checkAndLoadAd()
                } catch (e: Exception) {
                    Logger2.error(TAG, e.message)
                }
            }
        }
    }
    private var bidManager: NativeAdvancedLoader? = null
    private var adManager: NativeAdvancedShowManager? = null
    private var loader: NativeAdvancedLoadHandler? = null
    /**
     * Only requestAd's check-and-set of loading runs under this lock.
     */
    private var lock: Any = Any()

    companion object {
        private var TAG: String = "NativeAdvancedProvider"
    }

    init {
        // placementId is never null, because a null or an empty first argument both become an
        // empty string. The unitId field keeps the second argument.
        placementId = if (TextUtils.isEmpty(unitId)) "" else (unitId ?: "")
        this.unitId = unitIdEx
        ids = MBridgeIds(unitId, unitIdEx)
        // initViews runs last because the webview client and the view group need unitId and this
        // provider in place.
        initViews(activity)
    }

    /**
     * Replays the cached ad type, page index, view state and extra data to the web view, plus the
     * current device status. Each gated value is sent only after its update method has been called
     * at least once.
     */
    private fun syncState() {
        setAdType(adType)
        sendIndexToWeb(pageIndex)
        sendViewState(viewState)
        sendExtraData(extraData)
        sendIntToWeb(DeviceUtils.getDeviceStatus(SdkController.getInstance().getContext()))
    }

    /**
     * Wraps the value in a JSON object, Base64-encodes its bytes without line wrapping (flag 2)
     * and fires the result as a bridge event. A destroyed web view is skipped, and any error is
     * only logged.
     */
    private fun sendIntToWeb(value: Int) {
        webview?.let { wv ->
            if (wv.isDestoryed) return@let
            try {
                if (webview != null) {
                    val data = JSONObject()
                    data.put(StringDecoder.decode(112, byteArrayOf()), value)
                    WindVaneBridge.getInstance().fireEvent(
                        webview,
                        StringDecoder.decode(4, byteArrayOf()),
                        Base64.encodeToString(
                            data.toString().toByteArray(),
                            2
                        )
                    )
                }
            } catch (e: Throwable) {
                Logger2.debug(TAG, e.message)
            }
        }
    }

    fun getViewGroup(): MBOutNativeAdvancedViewGroup? {
        return viewGroup
    }

    fun getAdType(): Int {
        return adType
    }

    fun isLoading(): Boolean {
        return loading
    }

    fun updateViewState(state: Int) {
        // Opens the view-state gate, so this call and every later syncState send the state.
        stateReady = true
        sendViewState(state)
    }

    // Signals 1, 2 and 3 each count once; the ready campaign is loaded when all have arrived.
    fun setSignalReady(type: Int) {
        // A type other than 1, 2 or 3 sets nothing but still runs the readiness check.
        when (type) {
            1 -> {
                if (signal1Ready) return
                signal1Ready = true
            }
            2 -> {
                if (signal2Ready) return
                signal2Ready = true
            }
            3 -> {
                if (signal3Ready) return
                signal3Ready = true
            }
        }
        try {
            checkAndLoadAd()
        } catch (e: Exception) {
            Logger2.error(TAG, e.message)
        }
    }

    private fun sendViewState(state: Int) {
        if (stateReady) {
            viewState = state
            webview?.let { wv ->
                if (wv.isDestoryed) return@let
                SignalSender.send(
                    webview,
                    StringDecoder.decode(249, byteArrayOf()),
                    m_2.b(77, byteArrayOf()),
                    viewState
                )
            }
        }
    }

    fun updateExtraData(extra: JSONObject?) {
        // Opens the extra-data gate. The object is kept so syncState can resend it.
        extraReady = true
        sendExtraData(extra)
    }

    fun load(bidToken: String?) {
        // Every load builds a new handler with the current listener, so a listener set after this
        // call is not seen by this load.
        loader = NativeAdvancedLoadHandler(this, ids).also { it.setAdListener(listener) }
        loader?.setBidToken(bidToken)
        requestAd(bidToken, 2)
    }

    fun loadFromBid(bidToken: String?) {
        // A null or empty token fails at once through the listener and leaves the loading flag
        // untouched.
        if (TextUtils.isEmpty(bidToken)) {
            listener?.onLoadFailed(
                ids,
                StringDecoder.decode(189, byteArrayOf())
            )
        } else {
            load(bidToken)
        }
    }

    fun clearSignal(type: Int) {
        when (type) {
            1 -> signal1Ready = false
            2 -> signal2Ready = false
            3 -> signal3Ready = false
        }
        // Dropping any signal pauses the show manager. A later setSignalReady for the same type
        // can trigger checkAndLoadAd again.
        pauseShowManager()
    }

    private fun pauseShowManager() {
        adManager?.pause()
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun isReady(bidToken: String?): Boolean {
        // True only when the view group exists and ResManager finds a ready campaign for this
        // token and the current ad type.
        return viewGroup != null && ResManager.getReadyCampaign(
            advancedView, placementId, unitId, bidToken, adType, false, true
        ) != null
    }

    fun updateAdType(type: Int) {
        // Opens the ad-type gate before storing the type, so the new type is sent right away.
        templateReady = true
        setAdType(type)
    }

    fun updatePageIndex(index: Int) {
        indexReady = true
        sendIndexToWeb(index)
    }

    private var viewState = 0
    private var pageIndex = 0

    private fun sendIndexToWeb(index: Int) {
        if (indexReady) {
            pageIndex = index
            webview?.let { wv ->
                if (wv.isDestoryed) return@let
                SignalSender.send(
                    webview,
                    StringDecoder.decode(30, byteArrayOf()),
                    StringDecoder.decode(144, byteArrayOf()),
                    pageIndex
                )
            }
        }
    }

    fun setAdSize(adWidth: Int, adHeight: Int) {
        applySize(adWidth, adHeight)
    }

    private var indexReady = false
    private var templateReady = false
    private var extraReady = false
    private var stateReady = false

    fun setListener(listener: NativeAdvancedAdListener?) {
        this.listener = listener
    }

    private fun setAdType(type: Int) {
        // Type 1 sets the show manager flag true and sends one message. Type 0 sets it false and
        // sends another. Any other value, such as the initial -1, is stored but sends nothing.
        if (templateReady) {
            adType = type
            webview?.let { wv ->
                if (wv.isDestoryed) return@let
                if (adType == 1) {
                    adManager?.setAdTypeFlag(true)
                    SignalSender.send(
                        webview,
                        m_2.b(79, byteArrayOf()),
                        "",
                        null
                    )
                } else if (adType == 0) {
                    adManager?.setAdTypeFlag(false)
                    SignalSender.send(
                        webview,
                        m_2.b(143, byteArrayOf()),
                        "",
                        null
                    )
                }
            }
        }
    }

    private fun sendExtraData(extra: JSONObject?) {
        if (extraReady) {
            extraData = extra
            webview?.let { wv ->
                if (wv.isDestoryed) return@let
                SignalSender.send(
                    webview,
                    m_2.b(180, byteArrayOf()),
                    "",
                    extra
                )
            }
        }
    }

    /**
     * Returns an empty string when the selected manager is null. For example, before the first
     * load with useCustomManager false, bidManager is null and the result is empty.
     */
    fun getBidId(): String {
        if (useCustomManager) {
            adManager?.let { return it.getBidId() }
        } else {
            bidManager?.let { return it.getBidId() }
        }
        return ""
    }

    fun getRequestId(): String {
        if (useCustomManager) {
            adManager?.let { return it.getRequestId() }
        } else {
            bidManager?.let { return it.getRequestId() }
        }
        return ""
    }

    /**
     * References are dropped first and the managers released next. The cache key is then built
     * from placementId, unitId and the request id that getRequestId picks, so the key depends on
     * useCustomManager at this point.
     */
    fun destroy() {
        listener?.let {
            listener = null
        }
        loader?.let {
            loader = null
        }
        eventDispatcher?.let {
            eventDispatcher = null
        }
        bidManager?.let {
            it.setAdvancedView(null)
            it.release()
        }
        adManager?.release()
        advancedView?.destroy()
        NativeAdvancedCache.remove(placementId + unitId + getRequestId())
        webViewClient?.release()
        val vg = viewGroup
        if (vg != null) {
            // Removing the scroll listener stops scrolls from calling checkAndLoadAd after
            // teardown. Nulling viewGroup makes isReady return false from now on.
            vg.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
            vg.removeAllViews()
            viewGroup = null
        }
    }

    fun handleCampaign(campaign: CampaignEx?) {
        // A null campaign does nothing. Otherwise a new event dispatcher is bound to this campaign
        // and the current listener. The ad is shown without forceRefresh only once both sizes are
        // non-zero; otherwise a show failure is reported.
        if (campaign != null) {
            if (setting == null) {
                setting = SettingManager2.getInstance().findRecordOrDefault(SdkController.getInstance().getAppId(), unitId)
            }
            eventDispatcher = NativeAdvancedEventDispatcher(this, listener, campaign)
            Logger2.debug(TAG,
                m_2.b(11, byteArrayOf()))
            if (width != 0 && height != 0) {
                showAd(campaign, false)
            } else {
                eventDispatcher?.reportError(
                    ids,
                    StringDecoder.decode(252, byteArrayOf())
                )
            }
        }
    }

    private var signal1Ready = false
    private var signal2Ready = false
    private var signal3Ready = false

    private fun checkAndLoadAd() {
        // Needs all three signals. The fetch passes an empty bid token and may return null, which
        // handleCampaign ignores, but the show manager is resumed either way.
        if (signal1Ready && signal2Ready && signal3Ready) {
            val campaign = ResManager.getReadyCampaign(
                advancedView, placementId, unitId, "", adType, true, true
            )
            adManager?.resume()
            handleCampaign(campaign)
        }
    }

    fun showAd(campaign: CampaignEx?, forceRefresh: Boolean) {
        // Only syncState runs unless the view group is attached to a parent. With forceRefresh and
        // a non-null campaign the event dispatcher is replaced; otherwise the one from
        // handleCampaign or an earlier show is kept.
        syncState()
        val vg = viewGroup
        if (vg != null && vg.parent != null) {
            if (campaign != null && forceRefresh) {
                if (setting == null) {
                    setting = SettingManager2.getInstance().findRecordOrDefault(SdkController.getInstance().getAppId(), unitId)
                }
                eventDispatcher = NativeAdvancedEventDispatcher(this, listener, campaign)
            }
            if (adManager == null) {
                adManager = NativeAdvancedShowManager(SdkController.getInstance().getContext(), placementId, unitId).also { it.setProvider(this) }
            }
            loadCampaignIntoView(campaign)
        }
    }

    private fun loadCampaignIntoView(campaign: CampaignEx?) {
        // campaign must be non-null here, or the !! throws. If ResManager reports its resources as
        // not ready, nothing is shown and the dispatcher is not passed on.
        if (!ResManager.isResourceReady(advancedView, campaign!!, placementId, unitId)) return
        adManager?.setEventDispatcher(eventDispatcher)
        Logger2.error(TAG,
            m_2.b(163, byteArrayOf()))
        adManager?.show(campaign, advancedView, true)
    }

    fun getAdValue(adValue: String?): String {
        return bidManager?.getVideoPath(adValue) ?: ""
    }

    private fun requestAd(bidToken: String?, unitType: Int) {
        // Resetting scrollAllowed re-enables scroll checks even if a throttle message never ran.
        scrollAllowed = true
        // Checking and setting loading together under the lock stops two requests from both going
        // ahead. The second one fails with code 880016 through the load handler.
        synchronized(lock) {
            if (loading) {
                loader?.let {
                    loader?.onLoadFailed(
                        SdkError(
                            880016,
                            m_2.b(208, byteArrayOf())
                        ),
                        unitType
                    )
                    loading = true
                }
                return
            }
            loading = true
        }
        // Each later precondition failure goes through the load handler, whose onLoadFailed also
        // clears loading. For example, with width 0 and a handler present, the listener gets the
        // 880028 error and loading returns to false.
        if (width == 0 || height == 0) {
            loader?.let {
                loader?.onLoadFailed(SdkError(880028), unitType)
            }
            return
        }
        var view = advancedView
        if (view == null) {
            loader?.let {
                loader?.onLoadFailed(SdkError(880030), unitType)
            }
            return
        }
        var supported = false
        // An exception from the web environment check counts as unsupported.
        try {
            supported = WebEnvChecker.isAvailable(SdkController.getInstance().getContext())
        } catch (e: Exception) {
            Logger2.error(TAG, e.message)
        }
        if (!supported) {
            loader?.let {
                loader?.onLoadFailed(SdkError(880029), unitType)
            }
            return
        }
        view.clearResStateAndRemoveClose()
        // A missing setting record is replaced by a disabled one, so the loader always gets a
        // non-null setting.
        setting = SettingManager2.getInstance().getRecord(SdkController.getInstance().getAppId(), unitId)
        if (setting == null) {
            setting = UnitSetting.createDisabled(unitId)
        }
        // The bid loader is created once and reused across loads. Each load reconfigures it with
        // the current handler, view, setting, size and ad type before load2.
        var loader2 = bidManager
        if (loader2 == null) {
            loader2 = NativeAdvancedLoader(placementId, unitId, 0L)
            bidManager = loader2
        }
        this.loader?.let {
            it.setBidToken(bidToken)
            loader2.setAdListener(it)
        }
        view.resetLoadState()
        loader2.setAdvancedView(view)
        loader2.setAdSetting(setting)
        loader2.setSize(width, height)
        loader2.setTemplateType(adType)
        loader2.load2(bidToken, unitType)
    }

    private fun initViews(activity: Activity?) {
        // The show manager is created first because the webview client takes its show listener.
        // Each piece is created only while still null, and a failed webview or client construction
        // is logged and left null.
        if (adManager == null) {
            adManager = NativeAdvancedShowManager(SdkController.getInstance().getContext(), placementId, unitId).also { it.setProvider(this) }
        }
        if (webview == null) {
            try {
                webview = MBNativeAdvancedWebview(SdkController.getInstance().getContext())
            } catch (e: Exception) {
                Logger2.error(TAG, e.message)
            }
            if (webViewClient == null) {
                try {
                    webViewClient = NativeAdvancedWebViewClient(unitId, adManager!!.getShowListener(), this)
                } catch (e: Exception) {
                    Logger2.error(TAG, e.message)
                }
            }
            webview?.let {
                webViewClient?.let { it2 ->
                    it.setWebViewClient(it2)
                }
            }
        }
        if (advancedView == null) {
            // Falls back to the SDK context when no activity is given.
            val ctx = if (activity == null) SdkController.getInstance().getContext() else activity
            advancedView = MBNativeAdvancedView(ctx)
            advancedView?.let { av ->
                av.setAdvancedNativeWebview(webview)
                if (webview != null) {
                    webview?.let { wv ->
                        if (wv.parent == null) {
                            // -1 is MATCH_PARENT. The webview is added only if it has no parent,
                            // because a view can belong to one parent only.
                            av.addView(webview, ViewGroup.LayoutParams(-1, -1))
                        }
                    }
                }
            }
        }
        if (viewGroup == null) {
            viewGroup = MBOutNativeAdvancedViewGroup(SdkController.getInstance().getContext())
            viewGroup?.let { vg ->
                vg.layoutParams = if (width != 0 && height != 0) {
                    ViewGroup.LayoutParams(width, height)
                } else {
                    ViewGroup.LayoutParams(-1, -1)
                }
                vg.setProvider(this)
                vg.addView(advancedView)
                vg.viewTreeObserver.addOnScrollChangedListener(scrollListener)
            }
        }
        if (settingConfig == null) {
            settingConfig = SettingLoader()
        }
        // Requests the unit setting at construction. requestAd later reads the record through
        // SettingManager2 and falls back to a disabled one.
        settingConfig?.let {
            it.requestUnitSetting(
                SdkController.getInstance().getContext(),
                SdkController.getInstance().getAppId(),
                SdkController.getInstance().getAppKey(),
                unitId
            )
        }
    }

    private fun applySize(adWidth: Int, adHeight: Int) {
        // Only a positive pair is applied. For example, (300, 250) updates the layout, while (300,
        // 0) leaves the old size and layout params untouched.
        if (adWidth > 0 && adHeight > 0) {
            width = adWidth
            height = adHeight
            viewGroup?.layoutParams = ViewGroup.LayoutParams(width, height)
        }
    }

}
