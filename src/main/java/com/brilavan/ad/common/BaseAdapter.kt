/*
 * Routes one ad network's requests to per-format agents: subclasses fill the nullable agent
 * fields, and loadAD, openAD, closeAD and clearTimeOutAd each pick an agent by matching the
 * request's type string against a fixed set of keys. A format whose agent is null is skipped
 * without any status change, while an unmatched type marks the request failed through
 * setStatusLoadFail. loadAD holds back and retries on the handler until baseInitAgent reports
 * success or a configured delay has passed, and loadAdSource is what starts that SDK
 * initialisation. Lifecycle and Application hooks are empty defaults for subclasses to override.
 */
package com.brilavan.ad.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.MotionEvent

import com.brilavan.ad.agent.BaseAd
import com.brilavan.ad.agent.BaseBannerAgent
import com.brilavan.ad.agent.BaseInitAgent
import com.brilavan.ad.agent.BaseIntersitialAgent
import com.brilavan.ad.agent.BaseMsgAgent
import com.brilavan.ad.agent.BaseRewardVideoAgent
import com.brilavan.ad.agent.BaseSplashAgent
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.core.common.utils.LogUtil

import decoder.StringDecoder
import kotlin.jvm.internal.m_2

/**
 * 基础框架
 * Describe : 继承基类，实现父类方法，实现相应的请求广告逻辑  BaseAd 子类
 */
abstract class BaseAdapter {

    /**
     * Null means the network needs no init step, so loadAD never waits on initialisation and
     * loadAdSource never starts it.
     */
    @JvmField
    var baseInitAgent: BaseInitAgent? = null

    abstract fun getName(): String

    @JvmField
    var TAG = getLogTag()

    @JvmField
    var baseBannerAgent: BaseBannerAgent? = null

    @JvmField
    var baseMsgAgent: BaseMsgAgent? = null

    @JvmField
    var baseRewardVideoAgent: BaseRewardVideoAgent? = null

    @JvmField
    var baseSplashAgent: BaseSplashAgent? = null

    /**
     * Serves both the plain interstitial key and the interstitial video key in loadAD, openAD,
     * closeAD and clearTimeOutAd.
     */
    @JvmField
    var baseIntersitialAgent: BaseIntersitialAgent? = null

    /**
     * Seconds to hold back the next loadAD; a nonzero value forces one deferred retry, and that
     * retry resets it to 0 before loading.
     */
    private var delayLoadAdTime = 0

    open fun applicationAttachBaseContext(application: Application, base: Context) {

    }

    open fun applicationOnCreate(application: Application) {

    }

    //获取log 的tag
    open fun getLogTag(): String {
        return "BaseAdapter"
    }

    /**
     * 检查广告参数
     */
    abstract fun checkAD(type: ADParam)

    /**
     * show or load  Native ad
     */
    open fun getNativeAd(type: ADParam): NativeAdData? {
        return null
    }


    open fun init(activity: Activity): Boolean {
        return true
    }


    open fun onResume() {

    }


    open fun onPause() {

    }


    open fun onDestroy() {

    }

    open fun onBackPressed(): Boolean {
        return false
    }

    /** Offers to open or install an app this network's ad downloaded; networks without downloads have none. */
    open fun showOpenOrInstallDialog(activity: Activity?) {
    }

    /**
     * 加载广告
     * param  广告参数
     */
    open fun loadAD(type: ADParam) {
        LogUtil.i(TAG, StringDecoder.decode(32, byteArrayOf()) + type.type)
        val mType = type.type
        // Defers when init exists but has not succeeded, or when a delay is set. The wait is
        // delayLoadAdTime seconds if baseInitAgent is null or initialised, else a fixed 2000 ms.
        // For example, delay 3 with init done posts after 3000 ms, while pending init posts after
        // 2000 ms whatever the delay. The retry clears the delay and calls loadAD again, which
        // re-checks init, so an unfinished init keeps polling every 2000 ms.
        if ((baseInitAgent != null && !baseInitAgent!!.isInitSuccess) || delayLoadAdTime != 0) {
            LogUtil.i(
                TAG,
                type.platformName + StringDecoder.decode(248, byteArrayOf()) + type.type
            )
            HandlerUtil.postDelayed(
                {
                    delayLoadAdTime = 0
                    loadAD(type)
                }, if (baseInitAgent?.isInitSuccess != false) (delayLoadAdTime * 1000).toLong() else 2000L
            )
            return
        }
        // Each key maps to one agent call; a null agent makes its branch a no-op without reporting
        // failure, and only unknown types reach setStatusLoadFail.
        when (mType) {
            StringDecoder.decode(22, byteArrayOf()) -> if (baseSplashAgent != null) {
                baseSplashAgent!!.loadSplash(type)
            }
            m_2.b(136, byteArrayOf()) -> if (baseBannerAgent != null) {
                baseBannerAgent!!.loadBanner(type)
            }
            m_2.b(87, byteArrayOf()) -> if (baseIntersitialAgent != null) {
                baseIntersitialAgent!!.loadInterstitial(type)
            }
            m_2.b(229, byteArrayOf()) -> if (baseRewardVideoAgent != null) {
                baseRewardVideoAgent!!.loadRewardVideo(type)
            }
            StringDecoder.decode(200, byteArrayOf()) -> if (baseIntersitialAgent != null) {
                baseIntersitialAgent!!.loadInterstitialVideo(type)
            }
            m_2.b(188, byteArrayOf()) -> baseMsgAgent?.loadMsg(type)
            m_2.b(33, byteArrayOf()) -> baseMsgAgent?.loadDraw(type)
            // Two different keys both lead to loadIcon.
            m_2.b(108, byteArrayOf()), StringDecoder.decode(137, byteArrayOf()) -> baseMsgAgent?.loadIcon(type)
            StringDecoder.decode(55, byteArrayOf()) -> baseMsgAgent?.loadNatSplash(type)
            StringDecoder.decode(36, byteArrayOf()) -> baseMsgAgent?.loadYuansMsg(type)
            else -> type.setStatusLoadFail("", StringDecoder.decode(217, byteArrayOf()))
        }
    }


    /**
     * 清理广告对象
     */
    open fun clearTimeOutAd(param: ADParam) {
        LogUtil.i(TAG, StringDecoder.decode(20, byteArrayOf()) + param.type)
        // Stays null for unknown types, so after the failure status is set the final removal does
        // nothing.
        var adAgent: BaseAd? = null
        val adType = param.type
        when (adType) {
            StringDecoder.decode(139, byteArrayOf()) -> adAgent = baseSplashAgent
            StringDecoder.decode(58, byteArrayOf()) -> adAgent = baseBannerAgent
            m_2.b(186, byteArrayOf()) -> adAgent = baseIntersitialAgent
            m_2.b(163, byteArrayOf()) -> adAgent = baseRewardVideoAgent
            StringDecoder.decode(73, byteArrayOf()) -> adAgent = baseIntersitialAgent
            // Eight keys, all owned by the message agent.
            m_2.b(101, byteArrayOf()),
            StringDecoder.decode(255, byteArrayOf()),
            StringDecoder.decode(148, byteArrayOf()),
            StringDecoder.decode(141, byteArrayOf()),
            StringDecoder.decode(68, byteArrayOf()),
            StringDecoder.decode(191, byteArrayOf()),
            m_2.b(251, byteArrayOf()),
            m_2.b(94, byteArrayOf()) -> adAgent =
                baseMsgAgent
            else -> param.setStatusLoadFail("", m_2.b(68, byteArrayOf()))
        }
        // Removes by the request's id from whichever agent owns that format; a null agent makes
        // this a no-op.
        adAgent?.removeAdObjectById(param.id)
    }


    open fun loadAndShowAD(type: ADParam) {

    }


    /**
     * 广告呈现
     */
    open fun openAD(type: ADParam, container: ADContainer) {
        LogUtil.i(TAG, m_2.b(223, byteArrayOf()) + type.type)
        val mType = type.type
        // Unlike loadAD, only splash and banner receive the container; the interstitial and reward
        // video agents are opened with the request alone.
        when (mType) {
            // 此类型不做处理
            m_2.b(228, byteArrayOf()) -> {
            }
            StringDecoder.decode(125, byteArrayOf()) -> if (baseSplashAgent != null) {
                baseSplashAgent!!.openSplash(type, container)
            }
            StringDecoder.decode(95, byteArrayOf()) -> if (baseBannerAgent != null) {
                baseBannerAgent!!.openBanner(type, container)
            }
            m_2.b(45, byteArrayOf()) -> if (baseIntersitialAgent != null) {
                baseIntersitialAgent!!.openInterstitial(type)
            }
            StringDecoder.decode(10, byteArrayOf()) -> if (baseRewardVideoAgent != null) {
                baseRewardVideoAgent!!.openRewardVideo(type)
            }
            StringDecoder.decode(37, byteArrayOf()) -> if (baseIntersitialAgent != null) {
                baseIntersitialAgent!!.openInterstitialVideo(type)
            }
            else -> type.setStatusLoadFail("", StringDecoder.decode(183, byteArrayOf()))
        }
    }


    open fun loadAdSource(type: ADSourceParam) {
        // Calls initSdk only while init has not yet succeeded; each call passes a fresh
        // SdkInitCallback, so repeated calls before success call initSdk again.
        if (baseInitAgent != null && !baseInitAgent!!.isInitSuccess) {
            baseInitAgent!!.initSdk(type, SdkInitCallback())
        }
    }

    /**
     * 关闭广告
     *
     * @param param
     */
    open fun closeAD(param: ADParam) {
        LogUtil.i(TAG, m_2.b(97, byteArrayOf()) + param.type)
        val mType = param.type
        when (mType) {
            // Splash close ignores the request, since closeSplash takes no arguments.
            m_2.b(149, byteArrayOf()) -> if (baseBannerAgent != null) {
                baseBannerAgent!!.closeBanner(param)
            }
            StringDecoder.decode(149, byteArrayOf()) -> if (baseIntersitialAgent != null) {
                baseIntersitialAgent!!.closeInterstitial(param)
            }
            m_2.b(239, byteArrayOf()) -> if (baseSplashAgent != null) {
                baseSplashAgent!!.closeSplash()
            }
            StringDecoder.decode(251, byteArrayOf()) -> if (baseRewardVideoAgent != null) {
                baseRewardVideoAgent!!.closeRewardVideo(param)
            }
            StringDecoder.decode(227, byteArrayOf()) -> if (baseIntersitialAgent != null) {
                baseIntersitialAgent!!.closeInterstitialVideo(param)
            }
            else -> param.setStatusLoadFail("", StringDecoder.decode(220, byteArrayOf()))
        }
    }


    open fun dispatchTouchEvent(ev: MotionEvent) {

    }

    /**
     * Read only by the next loadAD; 0 means no extra wait.
     */
    open fun setDelayLoadAdTime(delayLoadAdTime: Int) {
        this.delayLoadAdTime = delayLoadAdTime
    }

    open fun getDelayLoadAdTime(): Int {
        return delayLoadAdTime
    }

    /**
     * 自定义闪屏
     */
    open fun openSplash(
        url1: String,
        url2: String,
        text1: String,
        text2: String
    ) {
        if (baseSplashAgent != null) {
            // Hands the init agent to the splash agent before the custom splash load; without a
            // splash agent only a debug log is written.
            baseSplashAgent!!.mBaseInitAgent = baseInitAgent
            baseSplashAgent!!.coolLoadSplash(url1, url2, text1, text2)
        } else {
            LogUtil.d(TAG, m_2.b(165, byteArrayOf()))
        }
    }
}
