/*
 * Drives one reward or interstitial-video ad unit from request to playback: load asks
 * RewardAdapter for campaigns, falling back to a cached candidate on failure, then RewardLoader
 * fetches their videos and templates, and the listener, task and callback classes here combine
 * those results. Five boolean flags on RewardController, reset by each load, are shared by all of
 * them: isCampaignLoaded and endcardShown record the two halves, isPlayed lets at most one
 * follow-up template task be posted, and isVideoClosed and hasReportedFailure latch the listeners'
 * success and failure reports. The loader's video results are posted to callbackHandler, and the
 * follow-up template loads start from runnables on it. CallbackDispatcher turns the outcome into
 * handler messages, and show starts MBRewardVideoActivity, whose lifecycle comes back through the
 * onPlayer methods.
 */
package com.mbridge.msdk.reward.controller

import android.os.Handler
import android.text.TextUtils
import android.content.Intent
import android.os.Message
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.same.report.metrics.ParamsBuilder
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardVideoListener
import com.mbridge.msdk.reward.candidate.CandidateSelector
import com.mbridge.msdk.reward.player.MBRewardVideoActivity
import com.mbridge.msdk.reward.report.RewardReporter
import com.mbridge.msdk.videocommon.cache.VideoCampaignCache
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.error.ErrorCodes
import com.mbridge.msdk.foundation.error.SdkError
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.reward.adapter.RewardAdapter
import com.mbridge.msdk.reward.adapter.RewardAdapterListener
import com.mbridge.msdk.reward.adapter.RewardLoader
import com.mbridge.msdk.videocommon.download.VideoInfo
import decoder.StringDecoder
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.m_2

/**
 * Reacts to a campaign list arriving for a unit; onCampaignsLoaded builds one per load with the
 * first campaign at position 0. Without a bid token each campaign either goes to a template check
 * or makes the adapter verify the whole list; with one it waits until the video listener has set
 * endcardShown and then posts a single PostLoadTask.
 */
class TemplateLoadListener(
    val controller: RewardController,
    val campaign: CampaignEx,
    val isBidding: Boolean,
    val adapter: RewardAdapter?,
    val position: Int,
) : RewardLoader.ListCallback {
    /**
     * Starts as the metrics session stored under the campaign's local request id, or null when
     * there is none; the failure paths here and in the callbacks create a fresh ReportMetrics and
     * store it back, so later callbacks reuse it.
     */
    var report: ReportMetrics? =
        MetricsManager.getInstance().getSessions()[campaign.getLocalRequestId()] as ReportMetrics?

    override fun onAdLoadSuccess(
        requestId: String?,
        unitId: String?,
        placementId: String?,
        campaignList: CopyOnWriteArrayList<CampaignEx>?,
    ) {
        // Set first so that a video success arriving later sees the campaigns as loaded and can
        // post ReadyTask.
        controller.isCampaignLoaded = true
        // The listener's isBidding comes from the controller's non-empty bid token; bid loads skip
        // the per-campaign loop and defer to the template load in PostLoadTask.
        if (!this.isBidding) {
            // The list must be non-null here, as !! throws otherwise. The body runs once per
            // campaign, but success and failure each reach the dispatcher at most once because of
            // isVideoClosed and hasReportedFailure.
            for (ex in campaignList!!) {
                // Campaigns with a template are checked on the handler first
                if (ex != null && ex.getRewardTemplateMode() != null && !TextUtils.isEmpty(
                        ex.getRewardTemplateMode().getTemplateUrl()
                    ) && !ex.getRewardTemplateMode().getTemplateUrl().contains(m_2.b(145, byteArrayOf()))
                ) {
                    // Without a handler the check cannot be posted, so the campaign falls through
                    // to the direct verification below.
                    if (controller.callbackHandler != null) {
                        controller.callbackHandler!!.post(
                            TemplateCheckTask(
                                this,
                                ex, campaignList, requestId, unitId,
                                placementId
                            )
                        )
                        // Skips verification here; TemplateCheckCallback verifies this campaign
                        // alone once its template has loaded.
                        continue
                    }
                }

                // Verification covers the whole list, not only the current campaign, at the
                // listener's position.
                if (adapter != null && adapter.verify(
                        campaignList,
                        this.isBidding,
                        this.position
                    )
                ) {
                    // isVideoClosed is the per-load success latch shared with the three template
                    // callbacks; whichever passes first publishes readyCampaigns, and the others
                    // find it set and stay silent.
                    if (controller.callbackDispatcher != null && !controller.isVideoClosed) {
                        controller.isVideoClosed = true
                        Logger2.log(
                            StringDecoder.decode(
                                58,
                                byteArrayOf()
                            ), StringDecoder.decode(137, byteArrayOf())
                        )
                        // setCampaigns drops null entries when the list becomes readyCampaigns.
                        controller.setCampaigns(campaignList)
                        if (report != null) {
                            report!!.replaceAllCampaigns(campaignList)
                        }
                        controller.callbackDispatcher!!.notifyPlayEnd(unitId, placementId, report)
                    }
                } else {
                    // A failed check still stores the controller's whole fetched list in
                    // VideoCampaignCache under this unit id; saveCampaigns skips an empty list.
                    controller.saveCampaigns(unitId, controller.cachedList)
                    if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
                        controller.hasReportedFailure = true
                        // 880015 is the same code the three template callbacks use when
                        // verification fails.
                        val err = ErrorCodes.createError(880015, m_2.b(64, byteArrayOf()))
                        if (report == null) {
                            report = ReportMetrics()
                        }
                        // The report carries readyCampaigns, whatever an earlier setCampaign or
                        // setCampaigns left there, not the list that just failed.
                        report!!.replaceAllCampaigns(controller.readyCampaigns)
                        report!!.setErrorInfo(err)
                        controller.callbackDispatcher!!.handleError(err, report)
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

    /**
     * Marks the campaigns as not loaded so a later video success posts no ReadyTask, keeps the
     * fetched list in the cache under the controller's unit id, and reports the failure once.
     */
    override fun onAdLoadFailed(
        campaignList: CopyOnWriteArrayList<CampaignEx>?,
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
            // The reason is set only on a non-null error; a null error still reaches handleError,
            // which then sends an empty message text.
            if (error != null) {
                error.setReason(StringDecoder.decode(55, byteArrayOf()))
            }
            report!!.setErrorInfo(error)
            controller.callbackDispatcher!!.handleError(error, report)
        }
    }
}

/**
 * Reacts to the video download for the loaded list, keeping the list and its first campaign for
 * ReadyTask and ReadyCallback.
 */
class VideoLoadListener(
    val controller: RewardController,
    val campaign: CampaignEx,
    val list: CopyOnWriteArrayList<CampaignEx>?,
    val adapter: RewardAdapter?,
    val isBidding: Boolean,
    val position: Int,
) : RewardLoader.VideoCallback {
    /**
     * Same session lookup as TemplateLoadListener.report, but this listener's own reference, so a
     * report created here is not seen by the template listener.
     */
    var report: ReportMetrics? =
        MetricsManager.getInstance().getSessions()[campaign.getLocalRequestId()] as ReportMetrics?

    override fun onAdLoadSuccess(
        requestId: String?,
        unitId: String?,
        placementId: String?,
        videoUrl: String?,
    ) {
        // Records the video half; TemplateLoadListener reads it on a bid load before posting
        // PostLoadTask.
        controller.endcardShown = true
        // Posts ReadyTask only when the campaigns were loaded before the video finished. In
        // onCampaignsLoaded this listener runs first on the handler, with isCampaignLoaded still
        // false after load reset it, so that path posts nothing here.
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
        // pId falls back to the empty string when the error or its campaign is null, and the
        // cached list is then saved under that key rather than the controller's unit id.
        var pId = ""
        if (error != null) {
            pId = error.getCampaign()?.getUnitId() ?: ""
            error.setReason(StringDecoder.decode(212, byteArrayOf()))
        }
        controller.saveCampaigns(pId, controller.cachedList)
        // Unlike the other failure paths, the report is filled even when a failure was already
        // reported, though it is then not sent.
        if (report == null) {
            report = ReportMetrics()
        }
        report!!.setErrorInfo(error)
        report!!.replaceAllCampaigns(list)
        // Clearing endcardShown stops a later bid-path template success from posting PostLoadTask
        // for a video that failed.
        controller.endcardShown = false
        if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
            controller.hasReportedFailure = true
            controller.callbackDispatcher!!.handleError(error, report)
        }
    }
}

/**
 * Finishes the per-campaign template check posted by TemplateLoadListener: the single campaign is
 * verified and, on success, becomes the only ready campaign.
 */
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
        // This verification gets one campaign, unlike the list-wide checks in the other callbacks.
        if (adapter != null && adapter.verify(
                task.campaign,
                listener.isBidding,
                listener.position
            )
        ) {
            if (controller.callbackDispatcher != null && !controller.isVideoClosed) {
                controller.isVideoClosed = true
                // readyCampaigns becomes a one-element list; when a non-bid load posted several
                // checks, the first success wins and later ones are dropped by isVideoClosed.
                controller.setCampaign(task.campaign)
                controller.callbackDispatcher!!.notifyPlayEnd(
                    unitId,
                    placementId,
                    listener.report
                )
            }
        } else {
            controller.saveCampaigns(unitId, controller.cachedList)
            if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
                controller.hasReportedFailure = true
                val err = ErrorCodes.createError(
                    880015,
                    StringDecoder.decode(238, byteArrayOf())
                )
                // Reuses the listener's report or stores a new one on it, so later failures from
                // the same listener write to the same object.
                val report =
                    listener.report ?: ReportMetrics().also {
                        listener.report = it
                    }
                // Only the checked campaign is written into the report.
                report.updateCampaign(task.campaign)
                report.setErrorInfo(err)
                controller.callbackDispatcher!!.handleError(err, report)
            }
        }
    }

    /**
     * Template download failure: saves the cached list under the task's unit id and reports once.
     */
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
            // error must be non-null here; !! throws otherwise, after hasReportedFailure has
            // already been set.
            error!!.setReason(m_2.b(233, byteArrayOf()))
            val report =
                listener.report ?: ReportMetrics().also { listener.report = it }
            // The report carries readyCampaigns, not the campaign whose template failed.
            report.replaceAllCampaigns(controller.readyCampaigns)
            report.setErrorInfo(error)
            controller.callbackDispatcher!!.handleError(error, report)
        }
    }
}

/**
 * Finishes the bid-path template load from PostLoadTask by verifying the task's null-free campaign
 * list.
 */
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
                // On success every campaign of the task becomes ready, not only the first one
                // whose template was loaded.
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
            controller.saveCampaigns(unitId, controller.cachedList)
            if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
                controller.hasReportedFailure = true
                val err = ErrorCodes.createError(880015, m_2.b(19, byteArrayOf()))
                var report = listener.report
                if (report == null) {
                    report = ReportMetrics().also { listener.report = it }
                }
                report.setErrorInfo(err)
                report.replaceAllCampaigns(task.campaigns)
                controller.callbackDispatcher!!.handleError(err, report)
            }
        }
    }

    /**
     * A failed template load reports the task's campaigns as failed; the reason is set only on a
     * non-null error.
     */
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

/**
 * Finishes the template load started by ReadyTask, verifying the video listener's full list rather
 * than only its first campaign.
 */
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
                // setCampaigns drops nulls and turns a null list into an empty one, which isReady
                // then treats as not ready.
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
            controller.saveCampaigns(unitId, controller.cachedList)
            if (controller.callbackDispatcher != null && !controller.hasReportedFailure) {
                controller.hasReportedFailure = true
                val err = ErrorCodes.createError(880015, StringDecoder.decode(236, byteArrayOf()))
                var report = listener.report
                if (report == null) {
                    report = ReportMetrics().also { listener.report = it }
                }
                report.replaceAllCampaigns(listener.list)
                report.setErrorInfo(err)
                controller.callbackDispatcher!!.handleError(err, report)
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
        // Saves under the task's unit id, the one the video loader reported, before reporting
        // once.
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

/**
 * A reward (94) or interstitial-video (287) unit: load requests the campaigns, caches their videos and
 * templates (the listeners above combine the results), and tells the app through RewardLoadHandler's
 * messages; show starts the player for the ready campaigns.
 */
class RewardController(private val placementIdValue: String?, unitIdValue: String?, private val interstitial: Boolean) {
    /**
     * Set by TemplateLoadListener once campaigns arrive and cleared on their failure;
     * VideoLoadListener needs it true to post ReadyTask.
     */
    @JvmField var isCampaignLoaded = false
    /**
     * Success latch: the first check that passes sets it and calls notifyPlayEnd; load clears it.
     */
    @JvmField var isVideoClosed = false
    /**
     * Failure latch read by every listener and callback here; load clears it. The adapter listener
     * in load calls handleError without checking it.
     */
    @JvmField var hasReportedFailure = false
    /**
     * Set when the video loaded and cleared when it failed.
     */
    @JvmField var endcardShown = false
    /**
     * Set by whichever side posts the follow-up template task, ReadyTask or PostLoadTask, so at
     * most one is posted per load.
     */
    @JvmField var isPlayed = false
    /**
     * Listener work and the dispatcher's messages all go through this handler; release clears its
     * queue.
     */
    @JvmField var callbackHandler: Handler? = RewardLoadHandler(this)
    @JvmField var callbackDispatcher: CallbackDispatcher? = CallbackDispatcher()
    /**
     * The full list from the latest onCampaignsLoaded; failure paths save it to
     * VideoCampaignCache.
     */
    @JvmField var cachedList: MutableList<CampaignEx> = CopyOnWriteArrayList()
    /**
     * The campaigns that passed verification; isReady and show read it, and the setters replace
     * the list object instead of changing it.
     */
    @JvmField var readyCampaigns: MutableList<CampaignEx> = CopyOnWriteArrayList()
    @JvmField val unitId: String? = unitIdValue

    private val adType = if (interstitial) 287 else 94
    private val ids = MBridgeIds(placementIdValue, unitIdValue)
    /**
     * The adapter requests and verifies campaigns; its interstitial flag follows the constructor
     * argument.
     */
    private val adapter = RewardAdapter(SdkController.getInstance().getContext(), placementIdValue, unitIdValue).also { it.setInterstitial(interstitial) }
    /**
     * Public because the tasks reach the loader through their listener's controller.
     */
    @JvmField val loader = RewardLoader(SdkController.getInstance().getContext(), placementIdValue, unitIdValue, adType)
    private var outListener: RewardVideoListener? = null
    private var bidToken: String? = null
    /**
     * Replaced with the first campaign's request id on success; a fallback load reuses the
     * previous value.
     */
    private var requestId: String? = ""
    private var currentReport: ReportMetrics? = null
    private var released = false

    init {
        // started is shared by all controllers, so the CacheLoadTask for a unit id runs only for
        // the first controller created for it in the process; add returns false for a repeat.
        if (unitIdValue != null && started.add(unitIdValue)) {
            ThreadPools.getCachedPool().execute(CacheLoadTask(SdkController.getInstance().getContext(), unitIdValue))
        }
    }

    fun setOutListener(listener: RewardVideoListener?) { outListener = listener }

    /**
     * Resets the five per-load flags and starts a new report before requesting, so latches from a
     * previous load do not block this one's callbacks.
     */
    fun load(token: String?) {
        bidToken = token
        isCampaignLoaded = false
        isVideoClosed = false
        hasReportedFailure = false
        endcardShown = false
        isPlayed = false
        val report = ReportMetrics()
        currentReport = report
        adapter.setBidToken(token)
        adapter.setLoadListener(object : RewardAdapterListener {
            override fun onLoadSuccess(units: MutableList<CampaignEx>?, metrics: ReportMetrics) {
                // A null unit list becomes empty, which onCampaignsLoaded reports as error 880003.
                val list = CopyOnWriteArrayList(units ?: emptyList())
                onCampaignsLoaded(list.firstOrNull()?.getRequestId(), list)
            }

            override fun onLoadFailed(units: MutableList<CampaignEx>?, error: SdkError?, metrics: ReportMetrics) {
                // On failure, CandidateSelector may supply campaigns from the cache for the same
                // token.
                val candidate = CandidateSelector(unitId, isBidding()).getCandidate(bidToken, metrics, null, error, 1, adapter)
                val cached = candidate.getCampaignList()
                // Only a STATUS_SUCCESS result with at least one campaign replaces the failed
                // load; otherwise the adapter's error goes out with its metrics.
                if (candidate.getStatus() == com.mbridge.msdk.foundation.cache.CacheResult.STATUS_SUCCESS && cached != null && cached.isNotEmpty()) {
                    // requestId here is the field left by an earlier load, not a new one.
                    onCampaignsLoaded(requestId, CopyOnWriteArrayList(cached))
                } else {
                    callbackDispatcher?.handleError(error, metrics)
                }
            }

            override fun onLoadError(adSourceId: String?, metrics: ReportMetrics) {
                // Reported with code 880001 and an empty message, without checking the
                // hasReportedFailure latch.
                callbackDispatcher?.handleError(ErrorCodes.createError(880001, ""), metrics)
            }
        })
        adapter.load(1, 30000, isBidding(), report)
    }

    /**
     * Continues a load with a non-empty list: stores it, lets CandidateSelector handle the
     * candidates, then downloads the videos.
     */
    private fun onCampaignsLoaded(reqId: String?, list: CopyOnWriteArrayList<CampaignEx>) {
        requestId = reqId
        if (list.isEmpty()) {
            callbackDispatcher?.handleError(ErrorCodes.createError(880003, ""), currentReport)
            return
        }
        cachedList = list
        CandidateSelector(unitId, isBidding()).handleCandidates(list, reqId, adapter, placementIdValue)
        // Both listeners are built on the first campaign at position 0; the template listener
        // still receives the whole list later.
        val templateListener = TemplateLoadListener(this, list[0], isBidding(), adapter, 0)
        val videoListener = VideoLoadListener(this, list[0], list, adapter, isBidding(), 0)
        loader.loadVideo(reqId, list, isBidding(), object : RewardLoader.VideoCallback {
            override fun onAdLoadSuccess(requestId: String?, unitId: String?, placementId: String?, videoUrl: String?) {
                // Both listener calls run in one posted runnable, the video listener first: it
                // sets endcardShown, then the template listener sets isCampaignLoaded and, on a
                // bid load, finds endcardShown true and posts PostLoadTask.
                callbackHandler?.post {
                    videoListener.onAdLoadSuccess(requestId, unitId, placementId, videoUrl)
                    templateListener.onAdLoadSuccess(requestId, unitId, placementId, list)
                }
            }

            override fun onAdLoadFailed(requestId: String?, unitId: String?, error: SdkError?) {
                // Only the video listener learns of a failure; the template listener is not told
                // in this path.
                callbackHandler?.post { videoListener.onAdLoadFailed(requestId, unitId, error) }
            }
        })
    }

    /**
     * Example: with an empty readyCampaigns this is false without calling verify; otherwise the
     * adapter decides at position 0.
     */
    fun isReady(): Boolean = readyCampaigns.isNotEmpty() && adapter.verify(readyCampaigns, isBidding(), 0)

    fun getRequestId(): String? = requestId

    /** Shows the ready campaigns in the player; toShow false is the handler's own show (message 1001001). */
    fun show(toShow: Boolean, report: ParamsBuilder?) {
        if (!isReady()) {
            outListener?.onShowFail(ids, "no ready campaign")
            return
        }
        // Without a context the call returns with no callback, even though the readiness check
        // passed.
        val ctx = SdkController.getInstance().getContext() ?: return
        // ConcurrentHashMap rejects null keys, so a null unit id is stored under the empty string;
        // onPlayerClosed removes the same key.
        players[unitId ?: ""] = this
        val intent = Intent(ctx, MBRewardVideoActivity::class.java)
        // Needed because the context may not be an Activity, and Android only starts an activity
        // from such a context in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(MBRewardVideoActivity.EXTRA_UNIT_ID, unitId)
        ctx.startActivity(intent)
    }

    /** What the player tells: shown, played to the end, closed. */
    fun onPlayerShown() { outListener?.onAdShow(ids) }
    fun onPlayerComplete() { outListener?.onVideoComplete(ids) }
    /**
     * Unregisters from players and reports the reward event for the first ready campaign only when
     * the ad played to the end on a reward unit. Example: an interstitial closed after completion
     * gets onAdClose with false and no reward event.
     */
    fun onPlayerClosed(completed: Boolean) {
        players.remove(unitId ?: "")
        if (completed && !interstitial && readyCampaigns.isNotEmpty()) {
            RewardReporter.reportRewardEvent(SdkController.getInstance().getContext(), readyCampaigns[0], unitId)
        }
        outListener?.onAdClose(ids, completed && !interstitial)
    }
    fun onPlayerFailed(msg: String?) { outListener?.onShowFail(ids, msg) }

    fun setCampaigns(list: List<CampaignEx?>?) {
        readyCampaigns = CopyOnWriteArrayList(list?.filterNotNull() ?: emptyList())
    }

    fun setCampaign(campaign: CampaignEx) {
        readyCampaigns = CopyOnWriteArrayList(listOf(campaign))
    }

    fun saveCampaigns(unitId: String?, list: List<CampaignEx>?) {
        // A null or empty list is skipped, leaving the cache entry as it was.
        if (list != null && list.isNotEmpty()) VideoCampaignCache.getInstance().saveCampaigns(unitId, list)
    }

    fun buildCampaignReport(list: List<CampaignEx>?, report: ReportMetrics?): ReportMetrics? {
        // The given report wins, then the current one, then a new one; the chosen report's
        // campaign list is replaced in place.
        val r = report ?: currentReport ?: ReportMetrics()
        r.replaceAllCampaigns(list)
        return r
    }

    /**
     * Message 16 carries a String, so for it this falls back to currentReport, which handleError
     * has just set.
     */
    fun getReportFromMessage(msg: Message): ReportMetrics? = msg.obj as? ReportMetrics ?: currentReport
    fun getReadyCampaigns(): MutableList<CampaignEx> = readyCampaigns
    fun getCachedCampaigns(): MutableList<CampaignEx> = cachedList
    fun getRewardAdapter(): RewardAdapter = adapter
    fun isRewardPlayEnabled(): Boolean = !released
    fun getUnitId2(): String? = unitId
    fun getPlacementId(): String? = placementIdValue
    fun getCallbackDispatcher(): CallbackDispatcher? = callbackDispatcher
    fun getOutListener(): RewardVideoListener? = outListener
    /**
     * A null or empty token means a non-bid load.
     */
    fun isBidding(): Boolean = !TextUtils.isEmpty(bidToken)
    fun getBridgeIds(): MBridgeIds = ids
    fun isInterstitial(): Boolean = interstitial

    /** A bid load's ids carry its token. */
    fun applyBidToken() { ids.setBidToken(bidToken) }

    /**
     * Pending listener runnables and messages are dropped and outListener is cleared; the flags
     * and lists stay as they are.
     */
    fun release() {
        released = true
        outListener = null
        // A null token removes every callback and message queued on the handler.
        callbackHandler?.removeCallbacksAndMessages(null)
    }

    /** Turns the listeners' results into RewardLoadHandler's messages. */
    inner class CallbackDispatcher {
        /** The campaigns are loaded and checked: load success (17), then the readiness check (8). */
        fun notifyPlayEnd(unitId: String?, placementId: String?, report: ReportMetrics?) {
            // Clears the adapter's loading state before the messages go out.
            adapter.setLoading(false)
            if (report != null) currentReport = report
            // Stores readyCampaigns in VideoCampaignCache under the given unit id; empty lists are
            // skipped.
            saveCampaigns(unitId, readyCampaigns)
            // Both messages go to the same handler queue, so 17 is handled before 8.
            callbackHandler?.sendEmptyMessage(17)
            callbackHandler?.sendEmptyMessage(8)
        }

        /** The ready campaigns can play: video load success (9). */
        fun notifyRewardReady(unitId: String?, placementId: String?, report: ReportMetrics?) {
            if (report != null) currentReport = report
            callbackHandler?.sendEmptyMessage(9)
        }

        /** A load failure (16) with the error's message. */
        fun handleError(error: SdkError?, report: ReportMetrics?) {
            // The error info is set on the report here as well, even when the caller already did.
            adapter.setLoading(false)
            val r = report ?: ReportMetrics()
            if (error != null) r.setErrorInfo(error)
            currentReport = r
            val msg = Message.obtain()
            msg.what = 16
            // A null error gives an empty string.
            msg.obj = error?.buildMessage() ?: ""
            callbackHandler?.sendMessage(msg)
        }
    }

    companion object {
        /**
         * Synchronized so concurrent constructors cannot both add the same unit id.
         */
        private val started: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())

        /** The controllers whose ad is in the player, by unit id. */
        @JvmField
        val players: MutableMap<String, RewardController> = java.util.concurrent.ConcurrentHashMap()
    }
}

/** Checks one campaign's reward template on the handler thread. */
class TemplateCheckTask(
    val loadListener: TemplateLoadListener,
    val campaign: CampaignEx,
    val campaigns: CopyOnWriteArrayList<CampaignEx>?,
    val requestId: String?,
    val unitId: String?,
    val placementId: String?,
) : Runnable {
    /**
     * The result arrives in TemplateCheckCallback, which reads this task's listener, campaign and
     * unit id.
     */
    override fun run() {
        loadListener.controller.loader.loadTemplate(requestId, campaign, TemplateCheckCallback(this))
    }
}

/** After a bid load's video: loads the first campaign's template, then checks the campaigns. */
class PostLoadTask(
    val loadListener: TemplateLoadListener,
    val placementId: String?,
    val requestId: String?,
    val unitId: String?,
    campaignList: CopyOnWriteArrayList<CampaignEx>?,
) : Runnable {
    /**
     * Nulls are dropped and a null list gives an empty one; firstOrNull then passes a null
     * campaign to loadTemplate.
     */
    val campaigns: List<CampaignEx> = campaignList?.filterNotNull() ?: emptyList()

    override fun run() {
        loadListener.controller.loader.loadTemplate(requestId, campaigns.firstOrNull(), PostLoadCallback(this))
    }
}

/** After the video of loaded campaigns: loads the campaign's template, then checks the campaigns. */
class ReadyTask(
    val loadListener: VideoLoadListener,
    val placementId: String?,
    val requestId: String?,
    val unitId: String?,
) : Runnable {
    override fun run() {
        // The template loaded is that of the first campaign, the one the video listener was built
        // with.
        loadListener.controller.loader.loadTemplate(requestId, loadListener.campaign, ReadyCallback(this))
    }
}
