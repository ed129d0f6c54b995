/*
 * Coordinates banner loads per placement id. doLoad reports request metrics first. It then either
 * rejects the request (no context, no callback, or a load already running for that placement) or
 * marks the placement as loading and starts a ChannelSourceTask, whose end listener clears that
 * mark. loadDelayed runs doLoad later on a per-placement Handler and keeps only the newest pending
 * run. updateState keeps a small status number per placement; it decides whether pending runs are
 * cancelled or rescheduled, and whether a delayed run may load. All state is keyed by placement id
 * and reached through one lazily created shared instance.
 */
package com.mbridge.msdk.mbbanner.common.manager

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.error.SdkError
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbbanner.common.data.BannerRequestConfig
import com.mbridge.msdk.mbbanner.common.data.BannerUnitConfig
import com.mbridge.msdk.mbbanner.common.listener.BannerLoadCallback
import com.mbridge.msdk.mbbanner.common.listener.BannerLoadListener
import com.mbridge.msdk.mbbanner.common.report.BannerReporter
import com.mbridge.msdk.mbbanner.common.util.BannerCallbackHelper
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.setting.UnitSetting
import com.mbridge.msdk.setting.SettingManager2
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2

class BannerLoadManager private constructor() {

    /**
     * True while a load for the placement is in flight. doLoad sets it and the load listener
     * resets it to false; entries are only removed by clear.
     */
    private val loadingStates: MutableMap<String?, Boolean> = ConcurrentHashMap()
    /**
     * Holds one Handler per placement, created by loadDelayed on first use. removeHandler and
     * clear cancel its pending runs.
     */
    private val handlers: MutableMap<String?, Handler?> = ConcurrentHashMap()
    /**
     * Holds the status last accepted by updateState: 0, 1, 2 or 4, because event 3 is stored as 1.
     * A missing entry is treated as 0.
     */
    private val statusMap: MutableMap<String?, Int> = ConcurrentHashMap()
    /**
     * Read once when the singleton is built; while it is null, every doLoad fails with 880025.
     */
    private val context: Context? = SdkController.getInstance().getContext()
    private val callbackHelper: BannerCallbackHelper = BannerCallbackHelper()

    /**
     * Cancels every pending delayed run before emptying the handler map, so nothing queued fires
     * afterwards. It also empties the companion's unit cache, which all callers share.
     */
    fun clear() {
        bannerUnits.clear()
        this.loadingStates.clear()
        for (entry in this.handlers.entries) if (entry.value != null) entry.value!!
            .removeCallbacksAndMessages(null)

        this.handlers.clear()
        this.statusMap.clear()
    }

    /**
     * Builds the config only on the first request for a placement and caches it in bannerUnits. It
     * uses the unit settings for the current app id, or defaults when none exist, and takes only
     * the refresh interval from them.
     */
    private fun getUnit(str: String?): BannerUnitConfig {
        val bannerUnitConfig: BannerUnitConfig = if (bannerUnits.containsKey(str)) {
            bannerUnits.get(str)!!
        } else {
            val settings =
                SettingManager2.getInstance().getUnitSetting(SdkController.getInstance().getAppId(), str)
                    ?: UnitSetting.createDefault(str)
            val bannerUnitConfig1: BannerUnitConfig =
                BannerUnitConfig(str, "", 0, settings.refreshInterval)
            bannerUnits.put(str, bannerUnitConfig1)
            bannerUnitConfig1
        }
        return bannerUnitConfig
    }

    fun doLoad(
        unitId: String,
        placementId: String?,
        requestConfig: BannerRequestConfig,
        bannerLoadCallback: BannerLoadCallback?
    ) {
        val mBridgeIds = MBridgeIds(unitId, placementId)
        val localRequestId = requestConfig.getLocalRequestId()
        // Keyed by the local request id with the placement id stored as cached id, so
        // BannerReporter.removeMetrics(placementId) later matches this record.
        val loadReportMetrics: ReportMetrics =
            BannerReporter.createMetrics(placementId, localRequestId)
        loadReportMetrics.setChannel(
            if (!TextUtils.isEmpty(requestConfig.getToken())) e.a_2.a(29, byteArrayOf()) else m_2.b(245, byteArrayOf()))
        loadReportMetrics.setRequestId(requestConfig.getToken())
        loadReportMetrics.setHostName(
            if (requestConfig.isRefresh()) e.a_2.a(8, byteArrayOf()) else e.a_2.a(243, byteArrayOf()))
        // Refresh loads get priority 1 and other loads 2, and the configured delay is recorded as
        // the timeout.
        loadReportMetrics.setPriority(if (requestConfig.isRefresh()) 1 else 2)
        loadReportMetrics.setTimeout(requestConfig.getDelay())
        // Sent before any check, so rejected requests are reported as well.
        BannerReporter.reportMetrics(m_2.b(34, byteArrayOf()), loadReportMetrics, null)
        // Checks run in this order: no context, no callback, already loading. Each one reports a
        // failure with the ids and local request id and returns without changing any map.
        if (context == null) {
            val sdkError = SdkError(880025)
            sdkError.setBridgeIds(mBridgeIds)
            sdkError.setAdUrl(localRequestId)
            callbackHelper.notifyLoadFailed(bannerLoadCallback, sdkError)
            return
        } else if (bannerLoadCallback == null) {
            val sdkError = SdkError(880001)
            sdkError.setBridgeIds(mBridgeIds)
            sdkError.setAdUrl(localRequestId)
            callbackHelper.notifyLoadFailed(bannerLoadCallback, sdkError)
            return
        } else if (this.loadingStates.containsKey(placementId) && this.loadingStates.get(placementId) != null && this.loadingStates.get(
                placementId
            ) as Boolean
        ) {
            val sdkError = SdkError(
                880016,
                m_2.b(31, byteArrayOf())
            )
            sdkError.setBridgeIds(mBridgeIds)
            sdkError.setAdUrl(localRequestId)
            callbackHelper.notifyLoadFailed(bannerLoadCallback, sdkError)
            return
        } else {
            // The flag is set before the task starts, so a concurrent doLoad or delayed run for
            // the same placement is rejected meanwhile.
            this.loadingStates[placementId] = java.lang.Boolean.valueOf(true)
            val bannerConfig: BannerUnitConfig = getUnit(placementId)
            bannerConfig.setLocalRequestId(localRequestId)
            val channelSourceTask = ChannelSourceTask(
                this.context!!, bannerConfig, bannerLoadCallback!!, callbackHelper
            )
            channelSourceTask.load(
                unitId,
                placementId,
                requestConfig,
                object : BannerLoadListener {
                    // Clears the token and the loading flag once the request has ended
                    override fun onLoadEnd(str: String) {
                        // Synchronized on the singleton. Emptying the token also changes the
                        // channel chosen at the top of doLoad if the same requestConfig is loaded
                        // again.
                        synchronized(getInstance()!!) {
                            requestConfig.setToken("")
                            this@BannerLoadManager.loadingStates[str] =
                                false
                        }
                    }
                })
            // Sent only on the accepted path, after the task has been started.
            BannerReporter.reportMetrics(e.a_2.a(91, byteArrayOf()), loadReportMetrics, null)
        }
    }

    /**
     * Does nothing but log when requestConfig is null or its delay is zero or less.
     */
    fun loadDelayed(
        unitId: String, placementId: String?, requestConfig: BannerRequestConfig?,
        callback: BannerLoadCallback?
    ) {
        val mBridgeIds = MBridgeIds(unitId, placementId)
        if (requestConfig == null || requestConfig.getDelay() <= 0) {
            Logger2.log(
                TAG,
                m_2.b(38, byteArrayOf()) + placementId
            )
            return
        }
        // For empty input extractSessionMd5 returns the MD5 of the app's unique id, so that
        // becomes the local request id.
        if (TextUtils.isEmpty(requestConfig.getLocalRequestId())) {
            requestConfig.setLocalRequestId(BannerReporter.extractSessionMd5(""))
        }

        val handler: Handler?
        if (handlers.containsKey(placementId)) {
            handler = handlers[placementId]
        } else {
            // A Handler made with no arguments binds to the calling thread's Looper. The first
            // call for a placement must therefore come from a thread that has one, and the
            // runnables later run on it.
            handler = Handler()
            handlers[placementId] = handler
        }
        val runnable: Runnable = object : Runnable {
            override fun run() {
                // Checked when the run fires, not when it is posted. A load still in flight makes
                // this run end silently, without any callback.
                if (loadingStates.containsKey(placementId) && loadingStates[placementId] == true) return
                val status =
                    if (this@BannerLoadManager.statusMap.containsKey(placementId)) (this@BannerLoadManager.statusMap.get(
                        placementId
                    ) ?: 0) else 0
                // Status 2 or 4, stored by updateState, blocks the load and reports 880026. Status
                // 0 or 1 lets it go on to doLoad.
                if (status == 2 || status == 4) {
                    val builder = StringBuilder()
                    Q0.a_2.q(145, byteArrayOf(), builder, status)
                    Logger2.log(
                        TAG,
                        builder.append(e.a_2.a(54, byteArrayOf())).append(placementId).toString()
                    )
                    val sdkError = SdkError(880026)
                    sdkError.setBridgeIds(mBridgeIds)
                    callbackHelper.notifyLoadFailed(callback, sdkError)
                    return
                }
                this@BannerLoadManager.doLoad(unitId, placementId, requestConfig, callback)
            }
        }
        if (handler != null) {
            // Clearing first keeps at most one pending run per placement. For example, two calls
            // with a delay of 5000 made one second apart leave only the second run, which fires
            // 5000 ms after the second call.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(runnable, requestConfig.getDelay().toLong())
        }
    }

    /**
     * Worked sequence: event 1 stores 1 and cancels pending runs; event 2 after 1 stores 2 and
     * cancels; event 3 after 2 stores 1 and calls loadDelayed, whose run later sees 1 and loads.
     * Events out of order, such as 2 after 0 or 3 after 1, change nothing.
     */
    fun updateState(
        status: Int,
        unitId: String,
        placementId: String?,
        requestConfig: BannerRequestConfig?,
        loadCallback: BannerLoadCallback?
    ) {
        val previousStatus =
            if (this.statusMap.containsKey(placementId)) statusMap[placementId] ?: 0 else 0
        when (status) {
            1 -> {
                if (this@BannerLoadManager.handlers.containsKey(placementId)) this@BannerLoadManager.handlers[placementId]
                    ?.removeCallbacksAndMessages(null)
                this@BannerLoadManager.statusMap.put(placementId, status)
            }

            2 -> {
                if (previousStatus == 1) {
                    if (this@BannerLoadManager.handlers.containsKey(placementId)) this@BannerLoadManager.handlers[placementId]
                        ?.removeCallbacksAndMessages(null)
                    this@BannerLoadManager.statusMap.put(placementId, status)
                }
            }

            3 -> {
                if (previousStatus == 2 || previousStatus == 4) {
                    this@BannerLoadManager.statusMap.put(placementId, 1)
                    loadDelayed(unitId, placementId, requestConfig, loadCallback)
                }
            }

            4 -> {
                // With no prior status, event 4 leaves the placement at 0. A later event 3 is then
                // ignored, and delayed runs are not blocked.
                if (previousStatus == 0) this@BannerLoadManager.statusMap.put(placementId, 0)
                else {
                    if (this@BannerLoadManager.handlers.containsKey(placementId)) this@BannerLoadManager.handlers[placementId]
                        ?.removeCallbacksAndMessages(null)
                    this@BannerLoadManager.statusMap.put(placementId, status)
                }
            }
        }
    }

    /**
     * After removal, the next loadDelayed for this key creates a fresh Handler.
     */
    fun removeHandler(str: String?) {
        if (this.handlers.containsKey(str)) {
            if (this.handlers.get(str) != null) this.handlers.get(str)!!
                .removeCallbacksAndMessages(null)

            this.handlers.remove(str)
        }
    }

    companion object {
        @Volatile
        private var instance: BannerLoadManager? = null

        /**
         * Lives in the companion, so it is shared beyond any one instance; getUnit fills it and
         * clear empties it.
         */
        private val bannerUnits: MutableMap<String?, BannerUnitConfig> =
            ConcurrentHashMap<String?, BannerUnitConfig>()
        private val TAG: String =
            e.a_2.a(135, byteArrayOf())

        @JvmStatic
        fun getInstance(): BannerLoadManager {
            if (instance == null) {
                synchronized(BannerLoadManager::class.java) {
                    if (instance == null) instance = BannerLoadManager()
                }
            }
            return instance!!
        }
    }
}
