package com.mbridge.msdk.reward.controller

import android.text.TextUtils
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.error.ErrorCodes
import com.mbridge.msdk.foundation.error.SdkError
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.reward.adapter.RewardAdapter
import com.mbridge.msdk.reward.adapter.RewardLoader
import com.mbridge.msdk.videocommon.download.VideoInfo
import decoder.StringDecoder
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.m_2

class TemplateLoadListener(
    val controller: RewardController,
    val campaign: CampaignEx,
    val isBidding: Boolean,
    val adapter: RewardAdapter?,
    val position: Int,
) : RewardLoader.ListCallback {
    var report: ReportMetrics? =
        MetricsManager.getInstance().sessions[campaign.getLocalRequestId()] as ReportMetrics?

    override fun onAdLoadSuccess(
        requestId: String?,
        unitId: String?,
        placementId: String?,
        campaignList: CopyOnWriteArrayList<CampaignEx?>?,
    ) {
        controller.isCampaignLoaded = true
        if (!this.isBidding) {
            for (ex in campaignList!!) {
                // Campaigns with a template are checked on the handler first
                if (ex != null && ex.getRewardTemplateMode() != null && !TextUtils.isEmpty(
                        ex.getRewardTemplateMode().getTemplateUrl()
                    ) && !ex.getRewardTemplateMode().getTemplateUrl().contains(m_2.b(145, byteArrayOf()))
                ) {
                    if (controller.callbackHandler != null) {
                        controller.callbackHandler!!.post(
                            TemplateCheckTask(
                                this,
                                ex, campaignList, requestId, unitId,
                                placementId
                            )
                        )
                        continue
                    }
                }

                if (adapter != null && adapter.verify(
                        campaignList,
                        this.isBidding,
                        this.position
                    )
                ) {
                    if (controller.callbackDispatcher != null && !controller.isVideoClosed) {
                        controller.isVideoClosed = true
                        Logger2.log(
                            StringDecoder.decode(
                                58,
                                byteArrayOf()
                            ), StringDecoder.decode(137, byteArrayOf())
                        )
                        controller.setCampaigns(campaignList)
                        if (report != null) {
                            report!!.replaceAllCampaigns(campaignList)
                        }
                        controller.callbackDispatcher!!.notifyPlayEnd(requestId, unitId, report)
                    }
                } else {
                    controller.saveCampaigns(unitId, controller.cachedList)
                    if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
                        controller.hasReportedFailure = true
                        val err2 = ErrorCodes.createError(880015, m_2.b(64, byteArrayOf()))
                        if (report == null) {
                            report = ReportMetrics()
                        }
                        report!!.replaceAllCampaigns(controller.readyCampaigns)
                        report!!.setErrorInfo(err2)
                        controller.callbackDispatcher!!.handleError(err2, report)
                    }
                }
            }
        } else if (controller.endcardShown && !controller.isPlayed && controller.callbackHandler != null) {
            controller.isPlayed = true
            controller.callbackHandler!!.post(
                PostLoadTask(
                    this, placementId,
                    requestId, unitId, campaignList
                )
            )
        }
    }

    override fun onAdLoadFailed(
        campaignList: CopyOnWriteArrayList<CampaignEx?>?,
        error: SdkError?,
    ) {
        controller.isCampaignLoaded = false
        controller.saveCampaigns(controller.unitId, controller.cachedList)
        if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
            controller.hasReportedFailure = true
            if (report == null) {
                report = ReportMetrics()
            }
            report!!.replaceAllCampaigns(campaignList)
            if (error != null) {
                error.setReason(StringDecoder.decode(55, byteArrayOf()))
            }
            report!!.setErrorInfo(error)
            controller.callbackDispatcher!!.handleError(error, report)
        }
    }
}

class VideoLoadListener(
    val controller: RewardController,
    val campaign: CampaignEx,
    val list: CopyOnWriteArrayList<CampaignEx>?,
    val adapter: RewardAdapter?,
    val isBidding: Boolean,
    val position: Int,
) : RewardLoader.VideoCallback {
    var report: ReportMetrics? =
        MetricsManager.getInstance().sessions[campaign.getLocalRequestId()] as ReportMetrics?

    override fun onAdLoadSuccess(
        requestId: String?,
        unitId: String?,
        placementId: String?,
        videoUrl: String?,
    ) {
        controller.endcardShown = true
        if (controller.isCampaignLoaded && !controller.isPlayed && controller.callbackHandler != null) {
            controller.isPlayed = true
            controller.callbackHandler!!.post(
                ReadyTask(
                    this, placementId,
                    requestId, unitId
                )
            )
        }
    }

    override fun onAdLoadFailed(requestId: String?, unitId: String?, error: SdkError?) {
        var pId = ""
        if (error != null) {
            pId = error.getCampaign().getUnitId()
            error.setReason(StringDecoder.decode(212, byteArrayOf()))
        }
        controller.saveCampaigns(pId, controller.cachedList)
        if (report == null) {
            report = ReportMetrics()
        }
        report!!.setErrorInfo(error)
        report!!.replaceAllCampaigns(list)
        controller.endcardShown = false
        if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
            controller.hasReportedFailure = true
            controller.callbackDispatcher!!.handleError(error, report)
        }
    }
}

class TemplateCheckCallback(private val task: TemplateCheckTask) : RewardLoader.TemplateCallback {

    override fun onLoadSuccess(
        requestId: String?,
        unitId: String?,
        placementId: String?,
        s: String?,
        s1: String?,
        info: VideoInfo?,
    ) {
        val listener = task.loadListener
        val controller = listener.controller
        val adapter = listener.adapter
        if (adapter != null && adapter.verify(
                task.campaign,
                listener.isBidding,
                listener.position
            )
        ) {
            if (controller.callbackDispatcher != null && !controller.isVideoClosed) {
                controller.isVideoClosed = true
                controller.setCampaign(task.campaign)
                controller.callbackDispatcher!!.notifyPlayEnd(
                    unitId,
                    placementId,
                    listener.report
                )
            }
        } else {
            controller.saveCampaigns(placementId, controller.cachedList)
            if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
                controller.hasReportedFailure = true
                val err2 = ErrorCodes.createError(
                    880015,
                    StringDecoder.decode(238, byteArrayOf())
                )
                val report =
                    listener.report ?: ReportMetrics().also {
                        listener.report = it
                    }
                report.updateCampaign(task.campaign)
                report.setErrorInfo(err2)
                controller.callbackDispatcher!!.handleError(err2, report)
            }
        }
    }

    override fun onLoadFailed(
        requestId: String?,
        unitId: String?,
        placementId: String?,
        info: VideoInfo?,
        error: SdkError?,
    ) {
        val listener = task.loadListener
        val controller = listener.controller
        controller.saveCampaigns(task.unitId, controller.cachedList)
        if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
            controller.hasReportedFailure = true
            error!!.setReason(m_2.b(233, byteArrayOf()))
            val report =
                listener.report ?: ReportMetrics().also { listener.report = it }
            report.replaceAllCampaigns(controller.readyCampaigns)
            report.setErrorInfo(error)
            controller.callbackDispatcher!!.handleError(error, report)
        }
    }
}

class PostLoadCallback(private val task: PostLoadTask) : RewardLoader.TemplateCallback {

    override fun onLoadSuccess(
        s: String?,
        unitId: String?,
        placementId: String?,
        s1: String?,
        s2: String?,
        info: VideoInfo?,
    ) {
        val listener = task.loadListener
        val controller = listener.controller
        val adapter = listener.adapter
        if (adapter != null && adapter.verify(
                task.campaigns,
                listener.isBidding,
                listener.position
            )
        ) {
            if (controller.callbackDispatcher != null && !controller.isVideoClosed) {
                controller.isVideoClosed = true
                Logger2.log(StringDecoder.decode(117, byteArrayOf()), StringDecoder.decode(56, byteArrayOf()))
                controller.setCampaigns(task.campaigns)
                var report = listener.report
                if (report != null) {
                    report.replaceAllCampaigns(task.campaigns)
                }
                controller.callbackDispatcher!!.notifyPlayEnd(
                    unitId,
                    placementId,
                    listener.report
                )
            }
        } else {
            controller.saveCampaigns(placementId, controller.cachedList)
            if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
                controller.hasReportedFailure = true
                val err2 = ErrorCodes.createError(880015, m_2.b(19, byteArrayOf()))
                var report = listener.report
                if (report == null) {
                    report = ReportMetrics().also { listener.report = it }
                }
                report.setErrorInfo(err2)
                report.replaceAllCampaigns(task.campaigns)
                controller.callbackDispatcher!!.handleError(err2, report)
            }
        }
    }

    override fun onLoadFailed(
        requestId: String?,
        unitId: String?,
        placementId: String?,
        info: VideoInfo?,
        error: SdkError?,
    ) {
        val listener = task.loadListener
        val controller = listener.controller
        controller.saveCampaigns(task.unitId, controller.cachedList)
        if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
            controller.hasReportedFailure = true
            if (error != null) {
                error.setReason(m_2.b(98, byteArrayOf()))
            }
            val report =
                listener.report ?: ReportMetrics().also { listener.report = it }
            report.replaceAllCampaigns(task.campaigns)
            report.setErrorInfo(error)
            controller.callbackDispatcher!!.handleError(error, report)
        }
    }
}

class ReadyCallback(private val task: ReadyTask) : RewardLoader.TemplateCallback {

    override fun onLoadSuccess(
        s: String?,
        unitId: String?,
        placementId: String?,
        s1: String?,
        s2: String?,
        info: VideoInfo?,
    ) {
        val listener = task.loadListener
        val controller = listener.controller
        val adapter = listener.adapter
        if (adapter != null && adapter.verify(
                listener.list,
                listener.isBidding,
                listener.position
            )
        ) {
            if (controller.callbackDispatcher != null && !controller.isVideoClosed) {
                controller.isVideoClosed = true
                Logger2.log(
                    StringDecoder.decode(139, byteArrayOf()),
                    m_2.b(102, byteArrayOf())
                )
                controller.setCampaigns(listener.list)
                var report = listener.report
                if (report != null) {
                    report.replaceAllCampaigns(listener.list)
                }
                controller.callbackDispatcher!!.notifyPlayEnd(
                    unitId,
                    placementId,
                    listener.report
                )
            }
        } else {
            controller.saveCampaigns(placementId, controller.cachedList)
            if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
                controller.hasReportedFailure = true
                val err2 = ErrorCodes.createError(880015, StringDecoder.decode(236, byteArrayOf()))
                var report = listener.report
                if (report == null) {
                    report = ReportMetrics().also { listener.report = it }
                }
                report.replaceAllCampaigns(listener.list)
                report.setErrorInfo(err2)
                controller.callbackDispatcher!!.handleError(err2, report)
            }
        }
    }

    override fun onLoadFailed(
        requestId: String?,
        unitId: String?,
        placementId: String?,
        info: VideoInfo?,
        error: SdkError?,
    ) {
        val listener = task.loadListener
        val controller = listener.controller
        controller.saveCampaigns(task.unitId, controller.cachedList)
        if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
            controller.hasReportedFailure = true
            if (error != null) {
                error.setReason(m_2.b(67, byteArrayOf()))
            }
            val report =
                listener.report ?: ReportMetrics().also { listener.report = it }
            report.replaceAllCampaigns(listener.list)
            report.setErrorInfo(error)
            controller.callbackDispatcher!!.handleError(error, report)
        }
    }
}
