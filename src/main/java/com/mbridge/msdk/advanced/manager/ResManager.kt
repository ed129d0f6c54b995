/*
 * Picks a cached ad campaign for a native advanced view and makes sure its media is ready before
 * it is shown. getReadyCampaign deletes expired rows, reads the first stored campaign for the
 * unit, checks its age and calls prepareResources. prepareResources checks the video cache, the
 * end card and the H5 page, and calls loadH5Page when the page still has to load into the view's
 * WebView. Readiness is held in flags on MBNativeAdvancedView and in H5LoadCache, keyed by appId +
 * unitId + requestId, so later calls to isResourceReady or prepareResources see what earlier loads
 * finished. The singleton also wraps CampaignDb for saving and removing campaigns.
 */
package com.mbridge.msdk.advanced.manager

import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import com.mbridge.msdk.advanced.common.H5LoadCache
import com.mbridge.msdk.advanced.report.AdvancedReporter
import com.mbridge.msdk.advanced.signal.AdvancedNativeSignalCommunicationImpl
import com.mbridge.msdk.advanced.signal.AdvancedSignalHelper
import com.mbridge.msdk.advanced.view.MBNativeAdvancedView
import com.mbridge.msdk.foundation.db.CampaignDb
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.download.download.H5DownLoadManager
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbsignalcommon.listener.TracingWebViewClient
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.videocommon.download.VideoDownloadManager
import java.io.File
import java.util.ArrayList
import kotlin.jvm.internal.m_2
import strings.StringDecoder

/**
 * Process-wide singleton; all state lives in the two fields below and is shared by every caller.
 */
object ResManager {
    private val TAG = "ResManager"

    /**
     * Fetched in init and fetched again by each database helper if it is still null, so every
     * query sees a non-null handle when the SDK context exists.
     */
    @JvmField
    var dbManager: CampaignDb? = null

    /**
     * Cache type passed to every query and delete below; nothing here changes it, so all reads and
     * writes use type 1.
     */
    private var cacheType = 1

    init {
        if (dbManager == null) {
            dbManager = CampaignDb.getInstance(DatabaseManager.getInstance(SdkController.getInstance().getContext()))
        }
    }

    /**
     * Returns a campaign ready to show, or null. The freshness rule is the same in both branches:
     * a campaign with plct > 0 lives plct seconds from its timestamp, otherwise cacheTtl seconds.
     * Example: cacheTtl = 3600 gives hcct = 3,600,000 ms, so a row stored 2 hours ago is stale;
     * with plct = 600 it is stale after 10 minutes. A stale campaign hides the view unless it is a
     * spare offer, and only the preload branch may still return it as a spare.
     */
    @JvmStatic
    fun getReadyCampaign(
        advancedView: MBNativeAdvancedView?,
        appId: String,
        unitId: String?,
        requestId: String?,
        adapterType: Int,
        isPreload: Boolean,
        isCacheLoad: Boolean
    ): CampaignEx? {
        val hasPreload = isPreload

        // Fall back to the defaults so that settings are never null when the TTLs are read below.
        var settings = SettingManager2.getInstance().getSettings()
        if (settings == null) {
            settings = SettingManager2.getInstance().getDefaultSettings()
        }

        // Both settings are in seconds and become milliseconds here; hcct is the cache TTL and
        // csst the session timeout.
        val hcct = settings.cacheTtl * 1000L
        val csst = settings.sessionTimeout * 1000L

        // Purge runs before the query, so rows older than the session timeout are never returned.
        deleteExpiredCampaigns(csst, unitId)
        var result: CampaignEx? = null

        val campaigns = queryCampaigns(unitId, requestId)
        if (campaigns != null && campaigns.isNotEmpty()) {
            // Only the first stored row is looked at; the rest of the list is ignored.
            val campaign = campaigns[0]!!
            // A campaign with neither a zip template nor a local HTML file has nothing to render,
            // so it is rejected at once.
            if (TextUtils.isEmpty(campaign.adZip) && TextUtils.isEmpty(campaign.adHtml)) return null

            val currentTime = System.currentTimeMillis()

            var validCache = false
            if (!hasPreload) {
                if (campaign.plct > 0 && campaign.getTimestamp() + campaign.plct * 1000L >= currentTime) {
                    validCache = true
                }
                if (campaign.plct <= 0 && campaign.getTimestamp() >= currentTime - hcct) {
                    validCache = true
                }

                if (validCache) {
                    val isReady = prepareResources(advancedView, campaign, appId, unitId, adapterType, isCacheLoad)
                    if (isReady) {
                        Logger2.info(TAG, StringDecoder.decode(171, byteArrayOf()) + campaign.getAppName())
                        result = markTemplate(campaign)
                    }
                } else {
                    Logger2.debug(
                        TAG,
                        StringDecoder.decode(
                            170,
                            byteArrayOf()
                        )
                    )
                    // Hiding the view tells the user no ad is coming; a spare offer keeps the view
                    // visible because it may still be used.
                    if (!campaign.isSpareOffer(hcct, csst) && advancedView != null) {
                        advancedView.setVisibility(View.GONE)
                    }
                    return result
                }
            } else {
                // Same freshness test as the non-preload branch.
                if (campaign.plct > 0 && campaign.getTimestamp() + campaign.plct * 1000L >= currentTime) {
                    validCache = true
                }
                if (campaign.plct <= 0 && campaign.getTimestamp() >= currentTime - hcct) {
                    validCache = true
                }

                if (validCache) {
                    val isReady = prepareResources(advancedView, campaign, appId, unitId, adapterType, isCacheLoad)
                    if (isReady) {
                        Logger2.info(TAG, m_2.b(1, byteArrayOf()) + campaign.getAppName())
                        result = markTemplate(campaign)
                    }
                } else {
                    // an expired campaign may still be used as a spare offer
                    if (prepareResources(advancedView, campaign, appId, unitId, adapterType, isCacheLoad)
                        && campaign.isSpareOffer(hcct, csst)
                    ) {
                        // Reached only when prepareResources returned true and the campaign counts
                        // as spare. Because && is evaluated left to right, preparation and any
                        // page load it starts have already run even when isSpareOffer is false.
                        return markTemplate(campaign)
                    }
                    // Hide only when the campaign is neither fresh nor spare; a spare campaign
                    // whose resources are not ready keeps the view visible and still returns null.
                    if (!campaign.isSpareOffer(hcct, csst) && advancedView != null) {
                        advancedView.setVisibility(View.GONE)
                    }
                    return result
                }
            }
        }
        return result
    }

    @JvmStatic
    fun removeCampaigns(unitId: String?) {
        // Deletes by unit with the same cache type used for reads.
        if (dbManager == null) dbManager = CampaignDb.getInstance(DatabaseManager.getInstance(SdkController.getInstance().getContext()))
        dbManager?.deleteCampaigns(unitId, 0, cacheType)
    }

    private fun queryCampaigns(unitId: String?, requestId: String?): MutableList<CampaignEx?>? {
        if (dbManager == null) dbManager =
            CampaignDb.getInstance(DatabaseManager.getInstance(SdkController.getInstance().getContext()))
        return dbManager?.queryCampaigns(unitId, 0, 0, cacheType)
    }

    /**
     * Sets the template and MRAID flags in place and returns the same object. Without a zip, the
     * HTML must contain a fixed marker for the campaign to count as a template; a campaign with no
     * HTML, or HTML without the marker, is flagged MRAID with no template mark.
     */
    private fun markTemplate(campaign: CampaignEx): CampaignEx {
        if (TextUtils.isEmpty(campaign.adZip) && (TextUtils.isEmpty(campaign.adHtml) || !campaign.adHtml.contains(
                StringDecoder.decode(41, byteArrayOf())
            ))
        ) {
            // 旧MRAID
            campaign.setHasMBTplMark(false)
            campaign.setIsMraid(true)
        } else {
            // 新模板
            campaign.setHasMBTplMark(true)
            campaign.setIsMraid(false)
        }
        return campaign
    }

    /**
     * Reads readiness without starting any load: each check runs only while all earlier ones
     * passed, and each can only turn the result false. A null view is never ready.
     */
    @JvmStatic
    fun isResourceReady(
        advancedView: MBNativeAdvancedView?,
        campaign: CampaignEx,
        appId: String,
        unitId: String?,
    ): Boolean {
        if (advancedView == null) {
            Logger2.info(TAG, m_2.b(144, byteArrayOf()))
            return false
        }
        var isAllReady = true

        if (!TextUtils.isEmpty(campaign.getVideoUrlEncode())) {
            isAllReady = advancedView.isVideoReady()
            Logger2.info(TAG, StringDecoder.decode(221, byteArrayOf()) + isAllReady)
        }

        if (isAllReady && !TextUtils.isEmpty(campaign.adZip)) {
            // The cache key is the plain concatenation appId + unitId + requestId, e.g. "a1" +
            // "u2" + "r3" gives "a1u2r3"; loadH5Page writes the same key when a page finishes.
            isAllReady = H5LoadCache.isLoaded(
                StringBuilder(appId).append(unitId)
                    .append(campaign.getRequestId()).toString()
            )
            Logger2.info(TAG, m_2.b(7, byteArrayOf()) + isAllReady)
        }

        if (isAllReady && TextUtils.isEmpty(campaign.adZip) && !TextUtils.isEmpty(campaign.adHtml)) {
            isAllReady = H5LoadCache.isLoaded(
                StringBuilder(appId).append(unitId)
                    .append(campaign.getRequestId()).toString()
            )
            Logger2.info(TAG, m_2.b(38, byteArrayOf()) + isAllReady)
        }

        // 判断都没有
        if (TextUtils.isEmpty(campaign.adZip) && TextUtils.isEmpty(campaign.adHtml)) {
            // Rejects a campaign with nothing to render even when the video and end card checks
            // passed.
            isAllReady = false
            Logger2.info(TAG, m_2.b(108, byteArrayOf()))
        }

        if (isAllReady && !TextUtils.isEmpty(campaign.getendcard_url())) {
            isAllReady = advancedView.isEndCardReady()
            Logger2.info(TAG, m_2.b(88, byteArrayOf()) + isAllReady)
        }

        return isAllReady
    }

    /**
     * Checks each resource, records ready flags on the view and starts an H5 load when needed.
     * isReady is true when the caller loads from cache: then a load still in progress does not
     * make the result false. A null campaign or view gives false.
     */
    @JvmStatic
    fun prepareResources(
        advancedView: MBNativeAdvancedView?,
        campaign: CampaignEx?,
        appId: String,
        unitId: String?,
        adapterType: Int,
        isReady: Boolean
    ): Boolean {
        var isAllReady = true

        if (campaign == null || advancedView == null) {
            isAllReady = false
        } else {
            // Clears old flags so that a view reused for another campaign starts from not-ready.
            advancedView.clearResState()
            run {
                if (!TextUtils.isEmpty(campaign.getVideoUrlEncode())) {

                    val cacheManager = VideoDownloadManager.getInstance()

                    // A video that is not cached yet makes the result false, but the H5 checks
                    // below still run.
                    isAllReady =
                        cacheManager.isReady(298, unitId, campaign.isBidCampaign)
                    if (isAllReady) {
                        advancedView.setVideoReady(true)
                    }
                } else {
                    advancedView.setVideoReady(true)
                }

                // endcardUrl 已缓存且有 Res
                if (!TextUtils.isEmpty(campaign.getendcard_url()) && !advancedView.isEndCardReady()) {
                    // The end card flag is set only when the downloaded end card has a local
                    // address; it never changes the returned value.
                    if (!TextUtils.isEmpty(H5DownLoadManager.getInstance().getH5ResAddress(campaign.getendcard_url()))) {
                        advancedView.setEndCardReady(true)
                    }
                }

                // The zip branch needs a local address from the download manager; without one the
                // campaign cannot load and the result is false.
                if (!TextUtils.isEmpty(campaign.adZip) && !advancedView.isH5Ready()) {
                    val realUrl = H5DownLoadManager.getInstance().getH5ResAddress(campaign.adZip)

                    if (!TextUtils.isEmpty(realUrl)) {
                        if (H5LoadCache.isLoaded(
                                StringBuilder(appId).append(unitId)
                                    .append(campaign.getRequestId()).toString()
                            )
                        ) {
                            advancedView.setH5Ready(true)
                        } else {
                            loadH5Page(
                                advancedView,
                                realUrl,
                                campaign,
                                appId,
                                unitId,
                                adapterType
                            )
                            // The load is asynchronous, so the page is not ready yet unless the
                            // caller allows that.
                            if (!isReady) isAllReady = false
                        }
                    } else {
                        isAllReady = false
                    }
                }

                // Runs only when there is no zip, so a campaign never takes both branches.
                if (TextUtils.isEmpty(campaign.adZip) && !TextUtils.isEmpty(campaign.adHtml) && !advancedView.isH5Ready()) {
                    val h5BaseUrl = getLocalFileUrl(campaign.adHtml)
                    if (TextUtils.isEmpty(h5BaseUrl)) {
                        isAllReady = false
                        // Returns from prepareResources itself, not only from the run block,
                        // because the lambda is inline.
                        return isAllReady
                    } else {
                        val hasLoadedHtml = H5LoadCache.isLoaded(
                            StringBuilder(appId).append(unitId)
                                .append(campaign.getRequestId()).toString()
                        )
                        if (hasLoadedHtml) {
                            // A loaded MRAID page counts as its own media, so the video flag is
                            // set too; the result is forced to true even if the video check above
                            // failed.
                            advancedView.setH5Ready(true)
                            if (campaign.isMraid()) {
                                advancedView.setVideoReady(true)
                            }
                            isAllReady = true
                        } else {
                            loadH5Page(advancedView, h5BaseUrl, campaign, appId, unitId, adapterType)
                            if (!isReady) {
                                isAllReady = false
                            }
                        }
                    }
                }
            }
        }
        return isAllReady
    }

    /**
     * Binds a signal bridge and a listener to the view's WebView, then loads the URL. The listener
     * reports one load result with the start time, status 1 for success and 3 for failure, and it
     * sets the view's H5 flag and the shared H5LoadCache entry that later readiness checks read.
     */
    private fun loadH5Page(
        advancedView: MBNativeAdvancedView?,
        realUrl: String?,
        campaign: CampaignEx,
        appId: String,
        unitId: String?,
        adapterType: Int
    ) {
        // Without a WebView there is nothing to load into, so no load start is reported either.
        if (advancedView == null || advancedView.getAdvancedNativeWebview() == null) return

        val WEBVIEW_STATUS_FAIL_CODE = 3

        AdvancedReporter.reportLoadStart(unitId, campaign)
        // The bridge is given this one campaign and the adapter type before loading, so the page
        // can query them as soon as it runs.
        val signalCommunication = AdvancedNativeSignalCommunicationImpl(advancedView.getContext(), appId, unitId)
        val campaigns = ArrayList<CampaignEx>()
        campaigns.add(campaign)
        signalCommunication.setCampaigns(campaigns)
        signalCommunication.setAdapterType(adapterType)
        advancedView.setAdvancedNativeSignalCommunicationImpl(signalCommunication)

        val webview = advancedView.getAdvancedNativeWebview()
        // Captured once so that every reported result measures time from this call.
        val startTime = System.currentTimeMillis()

        webview.setWebViewListener(object : TracingWebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Any load error clears the H5 flag so that the campaign is not shown half-loaded.
                advancedView.setH5Ready(false)
                Logger2.debug(
                    m_2.b(42, byteArrayOf()),
                    StringDecoder.decode(243, byteArrayOf())
                )
                val status = WEBVIEW_STATUS_FAIL_CODE
                val mask =
                    StringDecoder.decode(222, byteArrayOf()) + errorCode + description
                AdvancedReporter.reportLoadResult(
                    SdkController.getInstance().getContext(),
                    campaign,
                    unitId,
                    mask,
                    startTime,
                    status
                )
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                advancedView.setH5Ready(false)
                Logger2.debug(
                    StringDecoder.decode(113, byteArrayOf()),
                    StringDecoder.decode(76, byteArrayOf())
                )
                val status = WEBVIEW_STATUS_FAIL_CODE
                val mask =
                    StringDecoder.decode(26, byteArrayOf()) + error?.url
                AdvancedReporter.reportLoadResult(
                    SdkController.getInstance().getContext(),
                    campaign,
                    unitId,
                    mask,
                    startTime,
                    status
                )
            }

            override fun onPageProgress(view: WebView?, newProgress: Int) {
                super.onPageProgress(view, newProgress)
                // A progress value of exactly 1 counts as a loaded page; any other value is
                // reported as a failure and clears the flag.
                if (newProgress == 1) {
                    H5LoadCache.setLoaded("$appId$unitId${campaign.getRequestId()}", true)
                    advancedView.setH5Ready(true)
                    Logger2.debug(
                        m_2.b(95, byteArrayOf()),
                        StringDecoder.decode(38, byteArrayOf())
                    )
                    AdvancedReporter.reportLoadResult(
                        SdkController.getInstance().getContext(),
                        campaign,
                        unitId,
                        "",
                        startTime,
                        1
                    )
                } else {
                    advancedView.setH5Ready(false)
                    Logger2.debug(
                        StringDecoder.decode(207, byteArrayOf()),
                        StringDecoder.decode(251, byteArrayOf())
                    )
                    val status = WEBVIEW_STATUS_FAIL_CODE
                    val mask = StringDecoder.decode(81, byteArrayOf())
                    AdvancedReporter.reportLoadResult(
                        SdkController.getInstance().getContext(),
                        campaign,
                        unitId,
                        mask,
                        startTime,
                        status
                    )
                }
            }


            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // 原MRAID标记
                if (!campaign.isHasMBTplMark) {
                    // Campaigns without the template mark get no progress signal of 1, so the end
                    // of the page load marks them ready here; template campaigns wait for
                    // onPageProgress.
                    H5LoadCache.setLoaded("$appId$unitId${campaign.getRequestId()}", true)
                    advancedView.setH5Ready(true)
                    Logger2.debug(
                        StringDecoder.decode(208, byteArrayOf()),
                        StringDecoder.decode(
                            194,
                            byteArrayOf()
                        )
                    )
                    AdvancedReporter.reportLoadResult(
                        SdkController.getInstance().getContext(),
                        campaign,
                        unitId,
                        "",
                        startTime,
                        1
                    )
                }
                // Runs for every campaign, whether or not it is marked ready above.
                AdvancedSignalHelper.notifyPageFinished(view)
            }
        })

        // A destroyed WebView cannot load, so the failure is reported at once with status 3 and
        // the flag is cleared.
        if (!webview.isDestoryed()) {
            Logger2.debug(
                TAG,
                StringDecoder.decode(23, byteArrayOf()) + realUrl
            )
            // Posted to the main looper because Android WebView methods must be called on the UI
            // thread, while this method may run on any thread.
            Handler(Looper.getMainLooper()).post { webview.loadUrl(realUrl) }
        } else {
            advancedView.setH5Ready(false)
            AdvancedReporter.reportLoadResult(
                SdkController.getInstance().getContext(),
                campaign,
                unitId,
                StringDecoder.decode(230, byteArrayOf()),
                startTime,
                3
            )
        }
    }

    /**
     * Builds a URL from the file's absolute path only when the file exists; a missing file or any
     * thrown error gives an empty result, which prepareResources treats as not ready.
     */
    private fun getLocalFileUrl(adHtmlPath: String): String {
        var realUrl = ""
        try {
            val htmlFile = File(adHtmlPath)
            if (htmlFile.exists()) {
                realUrl =
                    StringDecoder.decode(138, byteArrayOf()) + htmlFile.absolutePath
            }
        } catch (e: Throwable) {
            try {
                throw e
            } catch (e: Exception) {
                e.message
            }
        }
        return realUrl
    }

    @JvmStatic
    fun saveCampaign(campaign: CampaignEx, unitId: String?) {
        val campaignWithCamapignId = ArrayList<CampaignEx?>()
        campaignWithCamapignId.add(campaign)
        if (dbManager == null) dbManager =
            CampaignDb.getInstance(DatabaseManager.getInstance(SdkController.getInstance().getContext()))
        dbManager?.insertCampaigns(campaignWithCamapignId, unitId)
    }

    @JvmStatic
    fun deleteExpiredCampaigns(timeMs: Long, unitId: String?) {
        if (dbManager == null) dbManager =
            CampaignDb.getInstance(DatabaseManager.getInstance(SdkController.getInstance().getContext()))
        dbManager?.deleteExpiredCampaigns(timeMs, unitId)
    }
}
