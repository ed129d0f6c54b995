/*
 * Wraps a VideoCampaignListener so that each video module event first triggers tracking and
 * cleanup work and is then passed on to the wrapped ModuleEventListener. onEvent is the single
 * entry point. It switches on the integer event type, calls VideoClickReporter, and uses boolean
 * flags so that most reports happen only once per listener instance. Progress events (type 15)
 * feed the reporter's percentage trackers and exact-position trackers. A progress event is
 * forwarded as type 17 once playback reaches the completion time. Events 20 and 130 only store
 * state, a view callback and a completion time, which later progress events read.
 */
package com.mbridge.msdk.video.module.listener.impl

import codec.StringDecoder
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.controller.SdkInitializer
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.ConfigProvider
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.video.module.MBridgeVideoView
import com.mbridge.msdk.video.module.listener.ModuleEventListener
import com.mbridge.msdk.video.module.report.VideoClickReporter
import com.mbridge.msdk.videocommon.download.DownloadTask
import com.mbridge.msdk.videocommon.entity.UnitConfig
import kotlin.jvm.internal.m_2

/**
 * 视频播放事件监听器
 */
open class VideoEventListener(
    campaign: CampaignEx, 
    unitConfig: UnitConfig?, 
    downloadLis: DownloadTask?,
    unitId: String?, 
    placementId: String?,
    listener: ModuleEventListener, 
    playType: Int, 
    isBidCampaign: Boolean
) : VideoCampaignListener(
    campaign, downloadLis, unitConfig, unitId, placementId, listener, playType, isBidCampaign
) {

    // 各事件只处理一次的标志位
    private var startReported = false
    private var completeReported = false
    private var resumeReported = false
    private var skipNotified = false
    private var firstFrameReported = false
    /**
     * Guards the rewrite of a progress event to type 17, so this listener forwards 17 at most
     * once.
     */
    private var completeNotified = false

    /**
     * Zero means the progress branch uses the reported duration instead; event 130 can overwrite
     * this value at any time.
     */
    protected var videoCompleteTime: Int = 0                    // 视频完成时间
    /**
     * Taken from the campaign only when valid; otherwise it stays null and clickByProgressMap
     * returns at once. The reporter removes each entry it clicks from this map.
     */
    private var advImpList: MutableMap<Int, String>? = null     // 广告曝光上报 URL 映射
    private var videoViewCallback: MBridgeVideoView.VideoViewCallback? = null  // 视频视图回调
    private var lastProgress: Int = -1

    init {
        // 初始化 advImpList (在 VideoCampaignListener 初始化后)
        if (valid) {
            advImpList = campaign.advImpList
        }
        videoCompleteTime = campaign.videoCompleteTime
    }

    /**
     * Any Throwable raised by a branch is logged and swallowed, and the event is then not
     * forwarded, because listener.onEvent sits inside the same try.
     */
    override fun onEvent(type: Int, data: Any?) {
        // Holds the type that is actually forwarded; only the progress branch changes it, and only
        // to 17.
        var eventType = type
        try {
            when (type) {
                // Types 2, 6 and 16 share one branch, and completeReported lets only the first of
                // them stop the download and call reportVideoClick. Later ones are only forwarded.
                2, 6, 16 -> {
                    if (valid && !completeReported) {
                        completeReported = true
                        stopDownload()
                        VideoClickReporter.reportVideoClick(
                            SdkController.getInstance().getContext(), 
                            campaign
                        )
                    }
                }

                7 -> {
                    // data must be an Int. Value 2 and value 1 each fire their own tracker once
                    // per listener, and any other value does nothing.
                    if (valid && data != null && data is Int) {
                        when {
                            data == 2 && !startReported -> {
                                startReported = true
                                VideoClickReporter.clickProgressTracking(
                                    SdkController.getInstance().getContext(), 
                                    campaign
                                )
                            }
                            data == 1 && !resumeReported -> {
                                resumeReported = true
                                VideoClickReporter.clickSkipTracking(
                                    SdkController.getInstance().getContext(), 
                                    campaign
                                )
                            }
                        }
                    }
                }

                15 -> {
                    // These three calls run on every progress event, with no once-only guard here.
                    trackPvUrls()
                    trackImpression()
                    trackOnlyImpression()
                    
                    // onSkip is called at most once, and only when the config flag is true and
                    // event 20 has already stored a callback.
                    if (ConfigProvider.getInstance().getBoolean(StringDecoder.decode(149, byteArrayOf()), false) && !skipNotified) {
                        skipNotified = true
                        videoViewCallback?.onSkip()
                    }
                    // 播放进度
                    var position = 0
                    var duration = 0
                    // When data is not a ProgressInfo, position and duration stay 0. A zero
                    // duration then falls back to the campaign's videoLength. If that is also 0,
                    // clickProgressMilestones returns without doing anything.
                    if (data != null && data is MBridgeVideoView.ProgressInfo) {
                        position = data.current
                        duration = data.total
                    }

                    if (duration == 0) {
                        campaign?.let {
                            duration = it.videoLength
                        }
                    }

                    VideoClickReporter.clickProgressMilestones(
                        SdkController.getInstance().getContext(),
                        campaign, 
                        position,
                        duration, 
                        playType
                    )

                    VideoClickReporter.clickByProgressMap(
                        campaign,
                        advImpList, 
                        placementId, 
                        position
                    )

                    if (!firstFrameReported) {
                        firstFrameReported = true
                        VideoClickReporter.clickAdUrls(campaign, placementId)
                    }
                    // 播放到完成时间后以事件 17 转发
                    if (!completeNotified) {
                        // Example: with videoCompleteTime 0 and duration 30, completeTime is 30,
                        // so a position of 30 or more turns this event into 17. With
                        // videoCompleteTime 15, the switch happens at position 15. If both are 0,
                        // position 0 already qualifies.
                        var completeTime = videoCompleteTime
                        if (completeTime == 0) {
                            completeTime = duration
                        }
                        if (position >= completeTime) {
                            completeNotified = true
                            eventType = 17
                        }
                    }
                    Logger2.log(m_2.b(196, byteArrayOf()), m_2.b(213, byteArrayOf()) + position)
                    lastProgress = position
                }

                // Stops and disables downloads without any reporting.
                11 -> {
                    disableDownloads()
                    stopDownload()
                }

                12 -> {
                    // reportMetrics runs only when data is a String. The task goes to the cached
                    // pool when storage is enabled and runs inline otherwise.
                    val runnable = Runnable {
                        if (data is String) {
                            reportMetrics(data)
                        }
                    }
                    
                    if (SdkInitializer.getInstance().isStorageEnabled()) {
                        ThreadPools.getCachedPool().execute(runnable)
                    } else {
                        runnable.run()
                    }

                    // These steps run right after the metrics task is scheduled, so on the pool
                    // path they may run before or alongside reportMetrics.
                    stopDownload()
                    saveCampaignRecord()
                    removeFromCache()
                    deleteVideoFile()
                    disableDownloads()
                }

                // Saves the record and drops the campaign from the cache. Unlike type 12, it
                // leaves the download, the file and the download switch alone.
                13 -> {
                    saveCampaignRecord()
                    removeFromCache()
                }

                20 -> {
                    // The callback is stored only when the config flag is on. Otherwise it is
                    // ignored, and the onSkip call in the progress branch never fires.
                    if (ConfigProvider.getInstance().getBoolean(StringDecoder.decode(188, byteArrayOf()), false) 
                        && data is MBridgeVideoView.VideoViewCallback) {
                        videoViewCallback = data
                    }
                }

                130 -> {
                    // Non-Int data is ignored. The new value affects only later progress events,
                    // and only until the type 17 rewrite has happened.
                    if (data is Int) {
                        videoCompleteTime = data
                    }
                }

                else -> {
                }
            }

            // 传递给原始 listener 处理
            listener.onEvent(eventType, data)
        } catch (e: Throwable) {
            val errorMsg = e.message
            Logger2.log(StringDecoder.decode(174, byteArrayOf()), errorMsg, e)
        }
    }
}
