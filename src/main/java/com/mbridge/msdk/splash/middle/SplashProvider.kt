/*
 * Runs one splash ad unit from loading to display, holding the splash view, a load manager and a
 * show manager, and passing developer listeners through wrapper callbacks. Loads go through
 * requestLoad, which blocks overlapping requests with a lock and a loading flag, checks the
 * countdown value, the container size and the web environment, then configures the load manager.
 * Showing looks up a ready campaign in SplashCampaignCache, builds a SplashShowCallback, and polls
 * resource readiness before placing the splash view in the developer's container and handing it to
 * the show manager. Icon size and layout mode shrink the container size used by loads, and a
 * zoom-out pop view shares the show callback and countdown state.
 */
package com.mbridge.msdk.splash.middle

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.error.SdkError
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.ViewUtils
import com.mbridge.msdk.mbsignalcommon.webEnvCheck.WebEnvChecker
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.ZoomOutTypeEnum
import com.mbridge.msdk.setting.AdUnitSettings
import com.mbridge.msdk.setting.UnitSetting
import com.mbridge.msdk.setting.SettingLoader
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.splash.manager.SplashCampaignCache
import com.mbridge.msdk.splash.manager.SplashLoadManager
import com.mbridge.msdk.splash.manager.SplashShowManager
import com.mbridge.msdk.splash.view.BaseSplashPopView
import com.mbridge.msdk.splash.view.MBSplashPopView
import com.mbridge.msdk.splash.view.MBSplashView
import kotlin.jvm.internal.m_2

class SplashProvider(activity: Activity?, unitId: String?, placementId: String?) {
    private var campaign: CampaignEx? = null
    private var popView: MBSplashPopView? = null
    /**
     * requestLoad multiplies this by 1000 only when it first creates the load manager, so changing
     * it after the first load has no effect on that manager.
     */
    private var loadTimeout: Long = 0
    private var loadManager: SplashLoadManager? = null
    private var showManager: SplashShowManager? = null
    /**
     * Wraps the developer's load listener; setLoadListener creates it once and release clears it,
     * so a later setLoadListener builds a fresh wrapper.
     */
    private var loadListener: ChannelSourceTask? = null
    private var showListener: MBSplashShowListener? = null
    private var popCallback: SplashShowCallback? = null
    private var splashView: MBSplashView? = null
    private var devContainer: ViewGroup? = null
    private var iconView: View? = null
    private var unitSetting: AdUnitSettings? = null
    /**
     * Set under loadLock by requestLoad; nothing in this class sets it back to false, which
     * happens only through setLoading.
     */
    private var loading = false

    private var container: ViewGroup? = null
    private var settingLoader: SettingLoader? = null
    private var preload: Boolean = false
    private var supportZoomOut = false
    /**
     * Both requestLoad and show accept only values from 2 to 10; the value goes to the load
     * manager as the ad position and to the show manager as the countdown.
     */
    private var loadCount = 5
    private var layoutMode = 1

    /**
     * These start at the full screen size; updateContainerSize lowers one side for an icon area or
     * sets both to 0 when the icon is too large, and a 0 here makes later loads and shows fail.
     */
    private var containerWidth = DeviceUtils.getScreenWidth(SdkController.getInstance().getContext())
    private var containerHeight = DeviceUtils.getScreenHeight(SdkController.getInstance().getContext())

    private val loadLock = Any()
    private val showLock = Any()

    /**
     * Selects whether getRequestId and getCreativeId read from the show manager or the load
     * manager.
     */
    @JvmField
    var useShowManager = false
    /**
     * True between startCountdown and endZoomOut; onPause and onResume touch the pop view's
     * countdown only while it is set.
     */
    private var countingDown = false

    private var unitId: String
    private var placementId: String?
    private var ids: MBridgeIds
    private var activity: Activity?

    init {
        // A null or empty unit id becomes an empty string here, while ids below is built from the
        // raw argument.
        this.unitId = if (TextUtils.isEmpty(unitId)) "" else unitId!!
        this.placementId = placementId
        ids = MBridgeIds(unitId, placementId)
        this.activity = activity
        // Uses the activity when one is given, otherwise the SDK context, to build the show
        // manager and splash view, and starts a unit setting request.
        initViews(activity)
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun loadBidAd(bidResponse: String?) {
        if (TextUtils.isEmpty(bidResponse)) {
            // An empty bid response is reported as error 880035 with request type 1 and never
            // reaches requestLoad.
            loadListener?.onLoadFailed(SdkError(880035), 1)
        } else {
            loadAd(bidResponse)
        }
    }

    fun getLoadCount(): Int {
        return loadCount
    }

    fun getLoadTimeout(): Long {
        return loadTimeout
    }

    fun isPreload(): Boolean {
        return preload
    }

    fun isLoading(): Boolean {
        return loading
    }

    fun onPause() {
        showManager?.pause()
        if(popView!=null&&countingDown){
            popView?.pauseCountDown()
        }
    }

    fun onResume() {
        showManager?.resume()
        if(popView!=null&&countingDown){
            popView?.reStartCountDown()
        }
    }

    fun startCountdown() {
        countingDown = true
        popView?.startCountDown()
    }

    fun endZoomOut() {
        countingDown = false
        // A new MBridgeIds is built for the callback instead of reusing ids.
        showListener?.onZoomOutPlayFinish(MBridgeIds(unitId, placementId))
        popView?.release()
    }

    fun setContainer(vg: ViewGroup?) {
        this.container = vg
    }

    fun loadAd(bid: String?) {
        requestLoad(bid, 1)
    }

    fun showBid(token: String?, activity: Activity?) {
        val group = getContentView(activity)
        if (group == null) {
            // getContentView returns null when the activity is null or finishing, or when the
            // content view can't be read.
            showListener?.onShowFailed(ids, e.a_2.a(154, byteArrayOf()))
            return
        }
        showBid(token, group)
    }

    fun setLayoutMode(mode: Int) {
        layoutMode = mode
    }

    fun loadAndShowBid(token: String?, activity: Activity?) {
        val group = getContentView(activity)
        if (group == null) {
            loadListener?.onLoadFailed(SdkError(880036), 1)
            return
        }
        loadAndShowBid(token, group)
    }

    fun setLoadTimeout(timeout: Long) {
        loadTimeout = timeout
    }

    fun setLoadListener(listener: MBSplashLoadListener?) {
        if (loadListener == null) {
            loadListener = ChannelSourceTask(this, ids)
        }
        // Repeated calls keep the same wrapper and only replace the listener inside it.
        loadListener!!.setLoadListener(listener)
    }

    fun setPreload(preload: Boolean) {
        this.preload = preload
    }

    fun showBid(token: String?, group: ViewGroup?) {
        if (TextUtils.isEmpty(token)) {
            showListener?.onShowFailed(ids, m_2.b(237, byteArrayOf()))
        } else {
            show(token, group)
        }
    }

    fun getRequestId(): String? {
        if (!useShowManager) {
            val manager = loadManager
            if (manager != null) {
                return manager.getRequestId()
            }
        } else {
            val manager = showManager
            if (manager != null) {
                return manager.getRequestId()
            }
        }
        // Returns an empty string, not null, when the selected manager has not been created.
        return ""
    }

    fun setShowListener(pListener: MBSplashShowListener?) {
        showListener = pListener
    }

    fun loadAndShowBid(token: String?, group: ViewGroup?) {
        if (TextUtils.isEmpty(token)) {
            loadListener?.onLoadFailed(SdkError(880035), 1)
        } else {
            loadAndShow(token, group)
        }
    }

    fun loadAndShow(token: String?, activity: Activity?) {
        val group = getContentView(activity)
        if (group == null) {
            loadListener?.onLoadFailed(SdkError(880036), 1)
            return
        }
        loadAndShow(token, group)
    }

    fun setSupportZoomOut(support: Boolean) {
        supportZoomOut = support
    }

    fun show(token: String?, activity: Activity?) {
        val group = getContentView(activity)
        if (group == null) {
            showListener?.onShowFailed(ids, e.a_2.a(164, byteArrayOf()))
            return
        }
        show(token, group)
    }

    fun setLoadCount(count: Int) {
        loadCount = count
    }

    fun loadAndShow(token: String?, group: ViewGroup?) {
        // The container is stored before loading so that the show step after a load-and-show has a
        // target.
        devContainer = group
        splashView?.setDevContainer(group)
        requestLoad(token, 2)
    }

    fun setIconArea(height: Int, width: Int) {
        // Arguments are swapped here because updateContainerSize takes width first.
        updateContainerSize(width, height)
    }

    fun getCreativeId(): String? {
        if (!useShowManager) {
            val manager = loadManager
            if (manager != null) {
                return manager.getCreativeId()
            }
        } else {
            val manager = showManager
            if (manager != null) {
                return manager.getCreativeId()
            }
        }
        return ""
    }

    fun show(token: String?, group: ViewGroup?) {
        devContainer = group
        splashView?.setDevContainer(group)
        // The last two flags are the reverse of those passed by isReady.
        val readyCampaign = SplashCampaignCache.findCampaign(
            splashView!!, unitId, placementId, token, preload, loadCount, true, false
        )
        if (readyCampaign != null) {
            if (unitSetting == null) {
                unitSetting = SettingManager2.getInstance()
                    .getUnitSetting(SdkController.getInstance().getAppId(), placementId)
            }
            val callback = SplashShowCallback(this, showListener, readyCampaign)
            popCallback = callback
            // Size is checked before the countdown value, so a zeroed container reports the size
            // error even when loadCount is also out of range; for example loadCount 11 with a
            // valid size fails with loadCount appended to the message.
            if (containerWidth != 0 && containerHeight != 0) {
                val count = loadCount
                if (count >= 2 && count <= 10) {
                    // createCallback is false because the callback was just built above; the retry
                    // count comes from the unit setting.
                    startShow(readyCampaign, unitSetting!!.getShowRetryCount(), false)
                    return
                }
                callback.onShowFailed(ids, m_2.b(230, byteArrayOf()) + loadCount)
                return
            }
            callback.onShowFailed(ids, m_2.b(252, byteArrayOf()))
            return
        }
        // No ready campaign for this token: the developer's listener is told directly, because no
        // show callback exists yet.
        showListener?.onShowFailed(ids, e.a_2.a(14, byteArrayOf()))
    }

    fun isReady(token: String?): Boolean {
        return SplashCampaignCache.findCampaign(
            splashView!!, unitId, placementId, token, preload, loadCount, false, true
        ) != null
    }

    // Retries on the show manager's handler until the campaign is ready or retries run out.
    private fun showWhenReady(campaign: CampaignEx?, retryCount: Int, createCallback: Boolean) {
        // With a retry count of 3, the resources are checked up to four times, one second apart,
        // before the show fails.
        if (!SplashCampaignCache.isResourceReady(splashView, campaign!!)) {
            if (retryCount > 0) {
                showManager!!.handler.postDelayed(Runnable {
                    showWhenReady(campaign, retryCount - 1, createCallback)
                }, 1000L)
            } else {
                popCallback?.onShowFailed(ids, e.a_2.a(88, byteArrayOf()))
            }
            return
        }
        setAllowClickSplash(true)
        // The developer's container is forced to match its parent in both directions, keeping its
        // own layout params object when it has one.
        var layoutParams = devContainer!!.layoutParams
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
        } else {
            layoutParams.height = -1
            layoutParams.width = -1
        }
        devContainer!!.layoutParams = layoutParams
        devContainer!!.removeAllViews()
        val manager = showManager!!
        manager.setCountdown(loadCount)
        manager.setContainer(container)
        manager.setShowCallback(popCallback)
        Logger2.debug(logTag, e.a_2.a(55, byteArrayOf()))
        val target = devContainer
        if (target != null) {
            target.removeAllViews()
            // A view can have only one parent, so the splash view is detached from any earlier
            // container before being added.
            ViewUtils.removeFromParent(splashView)
            devContainer!!.addView(splashView!!)
        }
        manager.setPreload(preload)
        manager.show(campaign, splashView)
    }

    @JvmName("startShow")
    internal fun startShow(campaign: CampaignEx?, retryCount: Int, createCallback: Boolean) {
        // Only with createCallback is a new show callback built; show passes false because it has
        // already set popCallback.
        if (campaign != null && createCallback) {
            if (unitSetting == null) {
                unitSetting = SettingManager2.getInstance()
                    .getUnitSetting(SdkController.getInstance().getAppId(), placementId)
            }
            popCallback = SplashShowCallback(this, showListener, campaign)
        }
        val target: View? = devContainer
        if (target == null) {
            // startShow needs a container from show or loadAndShow; without one the show fails
            // before the show manager is touched.
            popCallback?.onShowFailed(ids, e.a_2.a(242, byteArrayOf()))
            return
        }
        if (showManager == null) {
            // The show manager is created only if it is still missing, using the container's
            // context.
            showManager = SplashShowManager(target.context, unitId, placementId)
        }
        // Stored so that createZoomOutView can pass this campaign to the pop view.
        this.campaign = campaign
        showWhenReady(campaign, retryCount, createCallback)
    }

    private fun initViews(act: Activity?) {
        if (showManager == null) {
            if (act != null) {
                showManager = SplashShowManager(act, unitId, placementId)
            } else {
                showManager = SplashShowManager(SdkController.getInstance().getContext(), unitId, placementId)
            }
        }
        if (splashView == null) {
            if (act != null) {
                splashView = MBSplashView(act)
            } else {
                splashView = MBSplashView(SdkController.getInstance().getContext())
            }
        }
        if (settingLoader == null) {
            settingLoader = SettingLoader()
        }
        settingLoader!!.requestUnitSetting(
            SdkController.getInstance().getContext(), SdkController.getInstance().getAppId(),
            SdkController.getInstance().getAppKey(), placementId
        )
    }

    /**
     * adCount is 1 for a plain load and 2 for load-and-show; it is passed unchanged to failure
     * callbacks and to load3.
     */
    private fun requestLoad(bidResponse: String?, adCount: Int) {
        var webEnvOk = false
        synchronized(loadLock) {
            // A second request while one is running fails at once with error 880016, and the
            // running load keeps its state.
            if (isLoading()) {
                val listener = loadListener
                if (listener != null) {
                    listener.onLoadFailed(SdkError(880016, m_2.b(240, byteArrayOf())), adCount)
                    setLoading(true)
                }
                return
            }
            setLoading(true)
        }
        val count = loadCount
        if (count >= 2 && count <= 10) {
            if (containerWidth != 0 && containerHeight != 0) {
                try {
                    // An exception from the web environment check counts as not available.
                    webEnvOk = WebEnvChecker.isAvailable(SdkController.getInstance().getContext())
                } catch (ignored: Exception) {
                }
                if (!webEnvOk) {
                    loadListener?.onLoadFailed(SdkError(880029), adCount)
                    return
                }
                // The splash view's resource and load state are cleared before each load so that
                // results from an earlier campaign are not reused.
                splashView!!.clearResState()
                // Unit settings are read again on every load, unlike show, which reads them only
                // when none are cached.
                unitSetting = SettingManager2.getInstance()
                    .getUnitSetting(SdkController.getInstance().getAppId(), placementId)
                if (loadManager == null) {
                    loadManager = SplashLoadManager(unitId, placementId, loadTimeout * 1000L)
                }
                val listener = loadListener
                if (listener != null) {
                    listener.setToken(bidResponse)
                    loadManager!!.setSplashListener(listener)
                }
                splashView!!.resetLoadState()
                val manager = loadManager!!
                manager.setAdPosition(loadCount)
                manager.setSplashView(splashView!!)
                // Falls back to default settings when the stored setting is missing or not a
                // UnitSetting.
                manager.setSettings(unitSetting as? UnitSetting ?: UnitSetting.createDefault(placementId))
                manager.setSize(containerWidth, containerHeight)
                manager.setPreloadEnabled(preload)
                manager.setViewType(layoutMode)
                manager.load3(bidResponse, adCount)
                return
            }
            // Reached when updateContainerSize has zeroed the container because the icon area was
            // too large.
            loadListener?.onLoadFailed(SdkError(880028), adCount)
            return
        }
        // A loadCount outside 2 to 10 fails with error 880037 and a reason set on the error.
        val listener = loadListener
        if (listener != null) {
            val error = SdkError(880037)
            error.setReason(m_2.b(227, byteArrayOf()))
            listener.onLoadFailed(error, adCount)
        }
    }

    fun setIconView(view: View?, params: RelativeLayout.LayoutParams?) {
        iconView = view
        if (view != null) {
            // params must be non-null whenever a view is given; its width and height shrink the
            // container before the icon is attached.
            updateContainerSize(params!!.width, params.height)
            splashView?.setIconVg(view, params)
        }
    }

    fun createZoomOutView(type: ZoomOutTypeEnum): ViewGroup {
        val index = type.index
        val params = BaseSplashPopView.PopViewParams(unitId, placementId, index, campaign)
        // The pop view shares popCallback and the campaign from the latest startShow, so creating
        // it before a show gives it a null campaign.
        val view = MBSplashPopView(SdkController.getInstance().getContext(), params, popCallback)
        popView = view
        return view
    }

    // Layout mode 1 keeps the icon below the splash, mode 2 beside it; the icon may take at most a quarter.
    private fun updateContainerSize(iconWidth: Int, iconHeight: Int) {
        val screenWidth = DeviceUtils.getScreenWidth(SdkController.getInstance().getContext())
        val screenHeight = DeviceUtils.getScreenHeight(SdkController.getInstance().getContext())
        val mode = layoutMode
        if (mode == 1) {
            // For example, a 1920 pixel high screen with a 400 pixel icon passes, since 1920 is at
            // least 1600, and the container becomes 1520 high; a 500 pixel icon fails and both
            // sizes become 0. Layout modes other than 1 and 2 leave the sizes unchanged.
            if (screenHeight >= iconHeight * 4) {
                containerHeight = screenHeight - iconHeight
                containerWidth = screenWidth
            } else {
                containerHeight = 0
                containerWidth = 0
            }
        } else if (mode == 2) {
            if (screenWidth >= iconWidth * 4) {
                containerWidth = screenWidth - iconWidth
                containerHeight = screenHeight
            } else {
                containerHeight = 0
                containerWidth = 0
            }
        }
    }

    fun setAllowClickSplash(allow: Boolean) {
        splashView?.setAllowClickSplash(allow)
    }

    private fun getContentView(activity: Activity?): ViewGroup? {
        var host = activity
        // A finishing activity is treated the same as no activity.
        if (host != null && host.isFinishing) {
            host = null
        }
        if (host == null) {
            Logger2.error(logTag, m_2.b(23, byteArrayOf()))
            return null
        }
        var group: ViewGroup? = null
        try {
            group = host.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup?
        } catch (t: Throwable) {
            t.printStackTrace()
            // A failure while finding the content view returns null.
            return group
        }
        return try {
            // Returns the first child of the content view; if that child isn't a ViewGroup, the
            // cast throws and the content view itself is returned.
            group!!.getChildAt(0) as ViewGroup?
        } catch (t: Throwable) {
            t.printStackTrace()
            group
        }
    }

    fun setNotchPadding(left: Int, top: Int, right: Int, bottom: Int) {
        try {
            splashView?.setNotchPadding(left, top, right, bottom)
        } catch (t: Throwable) {
            Logger2.debug(logTag, t.message)
        }
    }

    /**
     * Drops the campaign, the listeners, the callback and the activity reference, clears the load
     * manager's listeners and releases the show manager; the splash view and pop view stay in
     * place.
     */
    fun release() {
        campaign = null
        if (showListener != null) {
            showListener = null
        }
        if (loadListener != null) {
            loadListener = null
        }
        if (popCallback != null) {
            popCallback = null
        }
        loadManager?.clearListeners()
        showManager?.release()
        if (activity != null) {
            activity = null
        }
    }

    companion object {
        private val logTag = "SplashProvider"
    }
}
