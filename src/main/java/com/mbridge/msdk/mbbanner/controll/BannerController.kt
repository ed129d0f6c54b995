/*
 * Drives one banner placement. It keeps the banner's size, visibility, focus and refresh settings,
 * and sends load requests to the shared BannerLoadManager instance. When a CampaignUnit arrives
 * through refreshListener, it passes the unit to a lazily created BannerShowManager for display.
 * Events come back two ways: BannerShowManager events arrive on managerListener and loader events
 * on refreshListener, and both forward to the public BannerAdListener and report metrics through
 * BannerReporter. Every config it builds carries the size as width, a separator string and height,
 * plus refreshSeconds converted to milliseconds. After destroy, requestAd and startLoad return
 * early.
 */
package com.mbridge.msdk.mbbanner.controll

import android.text.TextUtils
import android.view.View
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.CampaignUnit
import com.mbridge.msdk.foundation.error.SdkError
import com.mbridge.msdk.foundation.same.CampaignListUtils
import com.mbridge.msdk.foundation.same.report.metrics.ParamsBuilder
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.ViewVisibilityChecker
import com.mbridge.msdk.mbbanner.common.data.BannerRequestConfig
import com.mbridge.msdk.mbbanner.common.listener.BannerLoadCallback
import com.mbridge.msdk.mbbanner.common.listener.DisplayChangeListener
import com.mbridge.msdk.mbbanner.common.manager.BannerLoadManager
import com.mbridge.msdk.mbbanner.common.manager.BannerShowManager
import com.mbridge.msdk.mbbanner.common.report.BannerReporter
import com.mbridge.msdk.mbsignalcommon.webEnvCheck.WebEnvChecker
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.setting.UnitSetting
import com.mbridge.msdk.setting.SettingLoader
import com.mbridge.msdk.setting.SettingManager2
import kotlin.jvm.internal.m_2

/**
 * A null size leaves width and height at 0, which makes loadAd fail until setSize supplies values
 * of at least 1.
 */
class BannerController(view: MBBannerView?, size: BannerSize?, placementId: String?, unitId: String?) {

    private var unitId: String? = unitId
    /**
     * A null or empty placementId becomes an empty string, while unitId is kept as given, null
     * included.
     */
    private var placementId: String = if (placementId.isNullOrEmpty()) "" else placementId

    private var height: Int = 0
    private var width: Int = 0

    private var listener: BannerAdListener? = null
    private var requestId: String? = null

    /**
     * Built once from the constructor values; this same object is passed to every BannerAdListener
     * callback.
     */
    private val ids: MBridgeIds = MBridgeIds(this.placementId, this.unitId)

    private var campaignUnit: CampaignUnit? = null
    private var adManager: BannerShowManager? = null
    private var bannerSettings: UnitSetting? = null

    private var visible = false
    private var focused = false
    private var autoRefreshEnabled = false
    /**
     * Stays 0 until setAutoRefreshEnabled sets it to 1 or 2. While it is 0, loadSettings copies
     * the autoRefresh flag from the unit settings.
     */
    private var loadMode = 0
    private var refreshSeconds = 0
    /**
     * -1 means no caller interval, so loadSettings takes refreshSeconds from the unit settings;
     * setRefreshInterval replaces it and stops that override.
     */
    private var requestedInterval = -1
    private var destroyed = false
    /**
     * Set only by onStateChanged. startLoad clears it on every pass past its first check, so one
     * state change shows the stored unit at most once.
     */
    private var pendingLoad = false
    private var fullScreenShowing = false

    private var requestHelper: SettingLoader? = null
    private var bannerView: MBBannerView? = view

    /**
     * Runs before managerListener and refreshListener below are assigned, so nothing reached from
     * init() can use them; adManager is also still null here.
     */
    init {
        this.height = size?.height ?: 0
        this.width = size?.width ?: 0
        init()
    }
    private var managerListener: DisplayChangeListener? = object : DisplayChangeListener {
        // The listener is told first. An empty list then throws on list[0] inside the try, and
        // only the metrics are skipped.
        override fun onLoadSuccess(list: List<CampaignEx>) {
            Logger2.debug(TAG, e.a_2.a(12, byteArrayOf()))
            listener?.onLoadSuccessed(ids)
            try {
                val metrics =
                    BannerReporter.createMetrics(
                        unitId,
                        list[0].localRequestId
                    )
                metrics.replaceAllCampaigns(list)
                metrics.setPageSize(1)
                // An empty bannerUrl is recorded as ad type 2, any other as 1.
                metrics.setAdType(if (TextUtils.isEmpty(list[0].bannerUrl)) 2 else 1)
                BannerReporter.reportMetrics(e.a_2.a(148, byteArrayOf()), metrics, null)
            } catch (ex: Exception) {
                Logger2.debug(
                    TAG,
                    ex.message
                )
            }
        }

        override fun onImpression(campaignEx: CampaignEx) {
            // Each impression queues the next delayed request through requestAd before the
            // listener hears of it.
            requestAd()
            listener?.onLogImpression(ids)
            try {
                val metrics =
                    BannerReporter.createMetrics(
                        unitId,
                        campaignEx.localRequestId
                    )
                metrics.updateCampaign(campaignEx)
                metrics.setChannel(if (campaignEx.isBidCampaign) e.a_2.a(232, byteArrayOf()) else e.a_2.a(165, byteArrayOf()))
                // Page size is the show manager's load count, or 1 before one exists. Priority is
                // 1 when refreshSeconds is 0 and 2 otherwise, so a 30-second interval reports
                // priority 2 and timeout 30.
                metrics.setPageSize(if (adManager == null) 1 else adManager!!.getLoadCount())
                metrics.setPriority(if (refreshSeconds == 0) 1 else 2)
                metrics.setTimeout(refreshSeconds)
                BannerReporter.reportMetrics(m_2.b(107, byteArrayOf()), metrics, null)
                BannerReporter.reportMetrics(m_2.b(210, byteArrayOf()), metrics, null)
            } catch (ex: Exception) {
                Logger2.debug(
                    TAG,
                    ex.message
                )
            }
        }

        // Show-manager errors go through handleError, which may also start another request.
        override fun onError(err: SdkError) = handleError(err)

        override fun onBannerClose() {
            listener?.onCloseBanner(ids)
        }

        override fun onBannerClick() {
            listener?.onClick(ids)
        }

        override fun onLeaveApp() {
            listener?.onLeaveApp(ids)
        }

        override fun onFullScreenShow() {
            // With no listener set, neither the full-screen flag nor the loader state changes.
            val l = listener ?: return
            l.showFullScreen(ids)
            fullScreenShowing = true
            BannerLoadManager.getInstance().updateState(2, this@BannerController.placementId, unitId, null, null)
        }

        override fun onFullScreenClose() {
            val l = listener ?: return
            l.closeFullScreen(ids)
            fullScreenShowing = false
            // Pairs with the state 2 sent on show: state 3 is sent with a fresh config built from
            // the current size and interval.
            BannerLoadManager.getInstance().updateState(
                3,
                this@BannerController.placementId,
                unitId,
                BannerRequestConfig(width.toString() + m_2.b(147, byteArrayOf()) + height, refreshSeconds * 1000),
                refreshListener
            )
        }
    }

    private var refreshListener: BannerLoadCallback? = object : BannerLoadCallback {
        override fun onUnitLoaded(key: String, unit: CampaignUnit, isAutoRefresh: Boolean) {
            // Only stores the unit and reports status 1. Display waits for a later onStateChanged
            // to set pendingLoad and call startLoad.
            campaignUnit = unit
            reportLoadStatus(1, null)
        }

        override fun onStateChanged(key: String, state: Int, isAutoRefresh: Boolean) {
            // After destroy, bannerView is null, so state changes no longer start a load.
            if (bannerView != null) {
                pendingLoad = true
                startLoad()
            }
        }

        override fun onLoadFailed(err: SdkError) {
            // Unlike onRetryFailed, no status metric is sent. Both paths report the failure and
            // queue another request.
            notifyLoadFailed(err.getAdUrl(), err)
            requestAd()
        }

        override fun onRetryFailed(err: SdkError) {
            reportLoadStatus(2, err)
            notifyLoadFailed(err.getAdUrl(), err)
            requestAd()
        }
    }

    // Non-positive values pass through unchanged; others are clamped to 10..180.
    private fun normalizeRefreshSeconds(seconds: Int): Int {
        return when {
            seconds <= 0 -> seconds
            seconds < 10 -> 10
            seconds > 180 -> 180
            else -> seconds
        }
    }

    private fun loadSettings() {
        // Prefers the stored record for this app and unit, falling back to
        // UnitSetting.createExtended. It runs in init and on every requestAd, so changed settings
        // apply to the next request.
        var settings = SettingManager2.getInstance().getRecordForUpdate(SdkController.getInstance().getAppId(), unitId)
        if (settings == null) {
            settings = UnitSetting.createExtended(unitId)
        }
        bannerSettings = settings
        if (requestedInterval == -1) {
            refreshSeconds = normalizeRefreshSeconds(settings.refreshTime)
        }
        if (loadMode == 0) {
            val enabled = settings.autoRefresh == 1
            autoRefreshEnabled = enabled
            // Keeps an existing show manager in step with the flag just read.
            adManager?.setAutoRefreshEnabled(enabled)
        }
    }

    /**
     * Returns true for any view, null included.
     */
    private fun canShow(view: View?): Boolean {
        return true
    }

    private fun init() {
        initRequestHelper(SdkController.getInstance().getAppId(), SdkController.getInstance().getAppKey())
        loadSettings()
    }

    private fun startLoad() {
        if (destroyed || !pendingLoad) return
        if (canShow(bannerView)) {
            if (campaignUnit != null) {
                // Created on the first pass that has a unit and reused afterwards. Each pass
                // pushes the current request id, visibility, focus and refresh mode before
                // showing.
                val manager = adManager ?: BannerShowManager(bannerView,
                    managerListener, placementId, unitId, autoRefreshEnabled, bannerSettings
                ).also { adManager = it }
                manager.setRequestId(requestId)
                manager.setVisible(visible)
                manager.setFocused(focused)
                manager.setAutoRefresh(autoRefreshEnabled, loadMode)
                manager.showCampaignUnit(campaignUnit)
            } else {
                // A missing unit goes through handleError, which also calls requestAd.
                handleError(SdkError(880043))
            }
        } else {
            handleError(SdkError(880044))
        }
        pendingLoad = false
    }

    private fun refreshAd() {
        val view = bannerView ?: return
        // State 2 is sent when the banner is hidden, unfocused, covered by full screen or judged
        // not visible by ViewVisibilityChecker; otherwise state 3 is sent with a fresh config.
        // When visible is false, state 4 follows and the unit's handler is removed.
        if (!visible || !focused || fullScreenShowing || ViewVisibilityChecker.isNotVisible(view, 1)) {
            BannerLoadManager.getInstance().updateState(2, placementId, unitId, null, null)
        } else {
            BannerLoadManager.getInstance().updateState(
                3,
                placementId,
                unitId,
                BannerRequestConfig(width.toString() + e.a_2.a(150, byteArrayOf()) + height, refreshSeconds * 1000),
                refreshListener
            )
        }
        if (!visible) {
            BannerLoadManager.getInstance().updateState(4, placementId, unitId, null, null)
            BannerLoadManager.getInstance().removeHandler(unitId)
        }
    }

    /**
     * Order matters. Loader state is refreshed from visibility first, then settings are reloaded
     * so the config uses the latest interval, and finally a delayed load marked as refresh is
     * queued.
     */
    fun requestAd() {
        if (destroyed) return
        refreshAd()
        loadSettings()
        val config = BannerRequestConfig(width.toString() + e.a_2.a(181, byteArrayOf()) + height, refreshSeconds * 1000)
        config.setPlacementId(placementId)
        config.setRefresh(true)
        config.setLocalRequestId(BannerReporter.extractSessionMd5(""))
        BannerLoadManager.getInstance().loadDelayed(placementId, unitId, config, refreshListener)
    }

    fun getAdsString(): String {
        // Empty until a unit has arrived.
        return if (campaignUnit != null) CampaignListUtils.toAdsString(campaignUnit?.ads) else ""
    }

    fun getRequestId(): String {
        // Taken from the loaded unit, not from the requestId passed to loadAd.
        return campaignUnit?.requestId ?: ""
    }

    fun requestRefresh() {
        BannerLoadManager.getInstance().updateState(
            4,
            placementId,
            unitId,
            BannerRequestConfig(width.toString() + m_2.b(173, byteArrayOf()) + height, refreshSeconds * 1000),
            refreshListener
        )
    }

    fun pause() {
        BannerLoadManager.getInstance().updateState(
            3,
            placementId,
            unitId,
            BannerRequestConfig(width.toString() + e.a_2.a(204, byteArrayOf()) + height, refreshSeconds * 1000),
            refreshListener
        )
    }

    /**
     * Sets destroyed so requestAd and startLoad return early, and nulls listener so the callbacks
     * still held elsewhere call nothing. The loader is told before adManager is released.
     */
    fun destroy() {
        destroyed = true
        listener = null
        refreshListener = null
        managerListener = null
        bannerView = null
        BannerLoadManager.getInstance().updateState(4, placementId, unitId, null, null)
        BannerLoadManager.getInstance().removeHandler(unitId)
        BannerLoadManager.getInstance().clear()
        adManager?.release()
    }

    fun setRefreshInterval(seconds: Int) {
        // For example, 5 becomes 10, 300 becomes 180 and 60 stays 60; the result is used by the
        // next config built.
        requestedInterval = normalizeRefreshSeconds(seconds)
        refreshSeconds = requestedInterval
    }

    private fun initRequestHelper(appId: String?, appKey: String?) {
        // One SettingLoader per controller asks for this unit's settings with the app's context,
        // id and key.
        if (requestHelper == null) requestHelper = SettingLoader()
        requestHelper?.requestUnitSetting(SdkController.getInstance().getContext(), appId, appKey, unitId)
    }

    fun setVisible(isVisible: Boolean) {
        visible = isVisible
        // Loader and show manager are updated first. startLoad then shows a unit only if a state
        // change left pendingLoad set.
        updateManager()
        startLoad()
    }

    private fun notifyLoadFailed(s: String?, err: SdkError?) {
        var error: String? = ""
        // The session id falls back from the argument to the error's ad URL, then to the unit's
        // local request id.
        var sessionId = s
        try {
            if (err != null) {
                error = err.buildMessage()
                if (sessionId.isNullOrEmpty()) sessionId = err.getAdUrl()
            }
            if (sessionId.isNullOrEmpty()) sessionId = campaignUnit?.localRequestId
            val metrics = BannerReporter.createMetrics(unitId, sessionId)
            metrics.replaceAllCampaigns(campaignUnit?.ads)
            metrics.setErrorInfo(err)
            val unit = campaignUnit
            if (unit != null && unit.ads.isNotEmpty()) {
                metrics.setAdType(if (TextUtils.isEmpty((unit.ads[0] as CampaignEx).bannerUrl)) 2 else 1)
            }
            metrics.setFinished(true)
            BannerReporter.reportMetrics(e.a_2.a(40, byteArrayOf()), metrics, null)
        } catch (ex: Throwable) {
            Logger2.debug(TAG, ex.message)
        }
        // Metric failures are caught above, so the listener is still called, with an empty message
        // when err is null.
        listener?.onLoadFailed(ids, error)
    }

    fun updateManager() {
        refreshAd()
        adManager?.let {
            it.setVisible(visible)
            it.setFocused(focused)
        }
    }

    fun setFocused(isFocused: Boolean) {
        focused = isFocused
        updateManager()
    }

    /**
     * With no error, the session id comes from campaignUnit, so a null unit throws inside the try
     * and the metric is dropped; with an error, it comes from the error's ad URL.
     */
    private fun reportLoadStatus(status: Int, err: SdkError?) {
        try {
            val metrics =
                BannerReporter.createMetrics(
                    unitId,
                    if (err == null) campaignUnit!!.localRequestId else err.getAdUrl()
                )
            val params = ParamsBuilder()
            params.put(m_2.b(236, byteArrayOf()), status)
            campaignUnit?.let { unit ->
                if (unit.ads.isNotEmpty()) {
                    val campaign: CampaignEx? = unit.ads[0] as CampaignEx?
                    if (campaign != null) {
                        metrics.setAdType(if (TextUtils.isEmpty(campaign.bannerUrl)) 2 else 1)
                    }
                    metrics.replaceAllCampaigns(unit.ads)
                }
            }
            if (err != null) {
                metrics.setErrorInfo(err)
            }
            BannerReporter.reportMetrics(e.a_2.a(147, byteArrayOf()), metrics, params)
        } catch (ex: Exception) {
            Logger2.debug(TAG, ex.message)
        }
    }

    fun setListener(l: BannerAdListener?) {
        listener = l
    }

    fun setSize(bannerSize: BannerSize?) {
        // A null size is ignored; new values apply to configs built afterwards.
        if (bannerSize != null) {
            height = bannerSize.height
            width = bannerSize.width
        }
    }

    fun setAutoRefreshEnabled(isAutoRefresh: Boolean) {
        autoRefreshEnabled = isAutoRefresh
        // Once loadMode is 1 or 2, loadSettings stops overwriting autoRefreshEnabled from the unit
        // settings.
        loadMode = if (autoRefreshEnabled) 1 else 2
    }

    fun loadAd(sessionId: String?, requestId2: String?) {
        // Both early checks fail before requestId is stored, so their reports use requestId2 as
        // the session id; a size of 320 by 0 fails here.
        if (height < 1 || width < 1) {
            notifyLoadFailed(requestId2, SdkError(880037))
            return
        }

        // An exception from the web environment check counts as unavailable.
        val webEnabled: Boolean = try {
            WebEnvChecker.isAvailable(SdkController.getInstance().getContext())
        } catch (ex: Exception) {
            Logger2.debug(TAG, ex.message)
            false
        }
        if (!webEnabled) {
            notifyLoadFailed(requestId2, SdkError(880029))
            return
        }

        requestId = requestId2
        val config = BannerRequestConfig(width.toString() + e.a_2.a(115, byteArrayOf()) + height, refreshSeconds * 1000)
        config.setToken(sessionId)
        config.setPlacementId(placementId)
        config.setLocalRequestId(requestId2)
        // Results of this load arrive on refreshListener; state 1 is then sent with the same
        // config and callback.
        BannerLoadManager.getInstance().doLoad(placementId, unitId, config, refreshListener)
        BannerLoadManager.getInstance().updateState(1, placementId, unitId, config, refreshListener)
    }

    fun setLayout(top: Int, left: Int, width: Int, height: Int) {
        adManager?.setLayout(top, left, width, height)
    }

    private fun handleError(err: SdkError) {
        notifyLoadFailed(requestId, err)
        // Every error except 880044 also queues another request through requestAd.
        if (err.code != 880044) requestAd()
    }

    companion object {
        private const val TAG = "BannerController"
    }
}
