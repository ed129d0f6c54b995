/*
 * Gathers the tracking calls for video ads. Each click function picks URLs from a CampaignEx (from
 * its nativeVideoTracking accessors, its adUrlList, a progress map or a URL built from request
 * parameters), decorates them where needed and passes them to ClickHandler.handleClick, sometimes
 * after updating or reporting metrics through MetricsManager. The only shared state is
 * clickedIdsByUnit, which lets clickOncePerCampaign fire once per campaign id within a unit until
 * removeClickedUnit clears that unit. The progress-based functions remove each entry after
 * clicking it, so a repeated progress callback does not click the same entry twice from the same
 * map. Where a function has a try block, failures are logged or printed and swallowed.
 */
package com.mbridge.msdk.video.module.report

import android.content.Context
import android.text.TextUtils
import codec.StringDecoder
import com.mbridge.msdk.click.ClickHandler
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ParamsBuilder
import com.mbridge.msdk.foundation.tools.CodecUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.video.module.request.VideoRequestExtraParams
import com.mbridge.msdk.videocommon.entity.UnitConfig
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import urls.StringMatcher
import java.net.URLEncoder

/**
 * 视频广告点击上报工具类
 */
object VideoClickReporter {

    /**
     * 已执行一次性点击的 unitId -> 已点击的 campaign id 列表
     */
    @JvmField
    var clickedIdsByUnit: HashMap<String, ArrayList<String>> = HashMap()

    /**
     * 移除 unitId 对应的点击记录
     */
    fun removeClickedUnit(unitId: String) {
        // Once the unit is removed, clickOncePerCampaign starts a fresh list for it, so campaigns
        // in that unit can fire again.
        clickedIdsByUnit.remove(unitId)
    }

    /**
     * Returns quietly when the campaign, its nativeVideoTracking or the result of e() is null.
     * Otherwise it updates the campaign in MetricsManager and passes e() to handleClick with both
     * flags false. There is no once-only guard here; VideoEventListener supplies one.
     */
    fun reportVideoClick(context: Context?, campaign: CampaignEx?) {
        if (campaign?.nativeVideoTracking == null) {
            return
        }
        if (campaign.nativeVideoTracking.e() == null) {
            return
        }
        
        MetricsManager.getInstance().updateCampaign(StringDecoder.decode(190, byteArrayOf()), campaign)
        ClickHandler.handleClick(
            context,
            campaign,
            campaign.campaignUnitId,
            campaign.nativeVideoTracking.e(),
            false,
            false
        )
    }

    /**
     * Uses the same null checks and click as reportVideoClick, but with n() and without the
     * metrics update.
     */
    fun clickEndCardTracking(context: Context?, campaign: CampaignEx?) {
        if (campaign?.nativeVideoTracking == null) {
            return
        }
        if (campaign.nativeVideoTracking.n() == null) {
            return
        }
        
        ClickHandler.handleClick(
            context,
            campaign,
            campaign.campaignUnitId,
            campaign.nativeVideoTracking.n(),
            false,
            false
        )
    }

    /**
     * Works like reportVideoClick with k(), except that the metrics update uses a different key.
     */
    fun clickPlayableTracking(context: Context?, campaign: CampaignEx?) {
        if (campaign?.nativeVideoTracking == null) {
            return
        }
        if (campaign.nativeVideoTracking.k() == null) {
            return
        }
        
        MetricsManager.getInstance().updateCampaign(m_2.b(19, byteArrayOf()), campaign)
        ClickHandler.handleClick(
            context,
            campaign,
            campaign.campaignUnitId,
            campaign.nativeVideoTracking.k(),
            false,
            false
        )
    }

    /**
     * Clicks m() with no metrics call. VideoEventListener limits it to once per listener.
     */
    fun clickProgressTracking(context: Context?, campaign: CampaignEx?) {
        if (campaign?.nativeVideoTracking == null) {
            return
        }
        if (campaign.nativeVideoTracking.m() == null) {
            return
        }
        
        ClickHandler.handleClick(
            context,
            campaign,
            campaign.campaignUnitId,
            campaign.nativeVideoTracking.m(),
            false,
            false
        )
    }

    /**
     * Clicks s() with no metrics call. VideoEventListener also limits it to once per listener.
     */
    fun clickSkipTracking(context: Context?, campaign: CampaignEx?) {
        if (campaign?.nativeVideoTracking == null) {
            return
        }
        if (campaign.nativeVideoTracking.s() == null) {
            return
        }
        
        ClickHandler.handleClick(
            context,
            campaign,
            campaign.campaignUnitId,
            campaign.nativeVideoTracking.s(),
            false,
            false
        )
    }

    /**
     * 同一 unitId 下每个 campaign 只点击一次
     */
    fun clickOncePerCampaign(context: Context?, campaign: CampaignEx?) {
        if (campaign?.nativeVideoTracking == null) {
            return
        }
        if (campaign.nativeVideoTracking.d() == null) {
            return
        }
        
        val unitId = campaign.campaignUnitId
        // A unit seen for the first time gets an empty list that is stored right away, so the add
        // at the end changes the stored list. A null campaignUnitId is an allowed HashMap key, so
        // all such campaigns share one list.
        var clickedCampaigns = clickedIdsByUnit[unitId]
        if (clickedCampaigns == null) {
            clickedCampaigns = ArrayList()
            clickedIdsByUnit[unitId] = clickedCampaigns
        }
        
        // If this campaign id is already recorded for the unit, the function returns before any
        // metrics update or click.
        if (clickedCampaigns.contains(campaign.id)) {
            return
        }
        
        // A failing metrics update is ignored so that it cannot block the click.
        try {
            MetricsManager.getInstance().updateCampaign(StringDecoder.decode(12, byteArrayOf()), campaign)
        } catch (ignored: Exception) {
        }
        
        ClickHandler.handleClick(
            context,
            campaign,
            campaign.campaignUnitId,
            campaign.nativeVideoTracking.d(),
            false,
            false
        )
        // The id is recorded only after handleClick returns. If handleClick throws, the exception
        // propagates, the id stays unrecorded and a later call tries again.
        clickedCampaigns.add(campaign.id)
    }

    /**
     * Builds one URL per entry of h(). Each URL gets a JSON object holding progress, encoded by
     * CodecUtils and then URL-encoded, followed by cbt and playType. The progress is then reported
     * twice under two metrics keys, and all URLs are clicked in a single handleClick call with the
     * last flag true. Any Throwable, including one from a null campaign, ends in a log line and no
     * click.
     */
    fun clickTrackingWithParams(context: Context?, campaign: CampaignEx?, progress: Int, playType: Int) {
        try {
            val tailList = campaign!!.nativeVideoTracking.h()
            if (campaign.nativeVideoTracking == null || tailList == null) {
                return
            }
            
            // The array is prefilled with empty strings, and the loop overwrites every slot, so
            // its entries match h() one to one.
            val urls = Array(tailList.size) { "" }
            for (i in tailList.indices) {
                val pregnantUrl = tailList[i]
                val params = JSONObject()
                params.put(StringDecoder.decode(24, byteArrayOf()), progress)
                var extData = params.toString()
                if (!TextUtils.isEmpty(extData)) {
                    extData = CodecUtils.encode(extData)
                }
                var extra = pregnantUrl
                if (!TextUtils.isEmpty(extData)) {
                    extra = pregnantUrl + m_2.b(46, byteArrayOf()) + URLEncoder.encode(extData)
                }
                
                // spareOfferFlag 1 selects one pair of separators and any other value selects the
                // other. Both branches append cbt and then playType.
                extra = if (campaign.spareOfferFlag == 1) {
                    extra + StringDecoder.decode(29, byteArrayOf()) + campaign.cbt +
                            StringDecoder.decode(81, byteArrayOf()) + playType
                } else {
                    extra + m_2.b(42, byteArrayOf()) + campaign.cbt +
                            StringDecoder.decode(247, byteArrayOf()) + playType
                }
                urls[i] = extra
            }
            
            // Metrics failures are swallowed so that the click below still runs.
            try {
                val data = ParamsBuilder()
                data.put(m_2.b(84, byteArrayOf()), progress)
                MetricsManager.getInstance().reportCampaign(StringDecoder.decode(219, byteArrayOf()), campaign, data)
                MetricsManager.getInstance().reportCampaign(StringDecoder.decode(47, byteArrayOf()), campaign, data)
            } catch (ignored: Exception) {
            }
            
            ClickHandler.handleClick(context, campaign, campaign.campaignUnitId, urls, false, true)
        } catch (e: Throwable) {
            Logger2.log(StringDecoder.decode(205, byteArrayOf()), m_2.b(139, byteArrayOf()))
        }
    }

    /**
     * 按播放进度百分比点击已到达的追踪链接
     */
    fun clickProgressMilestones(context: Context?, campaign: CampaignEx?, currentProgress: Int, maxDuration: Int, playType: Int) {
        // Returning on a zero duration also keeps the division below from dividing by zero.
        if (maxDuration == 0) {
            return
        }
        if (context == null) {
            return
        }
        if (campaign == null) {
            return
        }
        
        try {
            val progressList = campaign.nativeVideoTracking.o()
            // Percentage reached, counting the current position as complete. Position 14 of 30
            // gives (15*100)/30 = 50, so every entry keyed 50 or less fires. Integer division
            // rounds down: position 9 of 30 gives 1000/30 = 33.
            val realProgress = (currentProgress + 1) * 100 / maxDuration
            
            if (progressList != null) {
                // Caps the metrics report at one per call, made for the first entry that fires.
                // Later entries in the same call still click.
                var reported = 0
                var index = 0
                while (index < progressList.size) {
                    val progressMap = progressList[index]
                    if (progressMap != null && progressMap.size > 0) {
                        val entrySet = progressMap.entries
                        val iterator = entrySet.iterator()
                        while (iterator.hasNext()) {
                            val entry = iterator.next()
                            val progressValue = entry.key
                            val progressUrl = entry.value
                            var progressUrlList = progressUrl
                            // The decorated URL is built for every entry, whether or not it fires.
                            // Only the key and whether the URL is empty decide firing.
                            if (campaign.spareOfferFlag == 1) {
                                progressUrlList = progressUrl + m_2.b(141, byteArrayOf()) + campaign.cbt +
                                        StringDecoder.decode(107, byteArrayOf()) + playType
                            } else {
                                progressUrlList = progressUrl +
                                        StringDecoder.decode(
                                            125,
                                            byteArrayOf(87, 121, 57, 65, 102, 85, 49, 114, 67, 71, 111, 101, 73, 119, 61, 61, 10)
                                        ) +
                                        campaign.cbt +
                                        StringDecoder.decode(149, byteArrayOf()) +
                                        playType
                            }
                            // An entry fires once its key is at or below realProgress.
                            if (progressValue <= realProgress && !TextUtils.isEmpty(progressUrlList)) {
                                val progressUrls = arrayOf(progressUrlList)
                                if (reported < 1) {
                                    reported++
                                    try {
                                        val data = ParamsBuilder()
                                        data.put(StringDecoder.decode(202, byteArrayOf()), progressValue)
                                        MetricsManager.getInstance().reportCampaign(StringDecoder.decode(242, byteArrayOf()), campaign, data)
                                    } catch (ignored: Exception) {
                                    }
                                }
                                ClickHandler.handleClick(context, campaign, campaign.campaignUnitId, progressUrls, false, true)
                                // Removing through the iterator keeps the inner loop valid and
                                // takes the entry out of the map that o() returned.
                                iterator.remove()
                                // An emptied map is dropped from the list, and index is stepped
                                // back so the increment below lands on the element that shifted
                                // into this slot.
                                if (progressMap.isEmpty()) {
                                    progressList.removeAt(index)
                                    index--
                                }
                            }
                        }
                    }
                    index++
                }
            }
        } catch (e: Throwable) {
            // Any error ends the pass with a fixed log line; entries already clicked and removed
            // stay removed.
            Logger2.log(m_2.b(228, byteArrayOf()), StringDecoder.decode(100, byteArrayOf()))
        }
    }

    /**
     * 点击映射中与当前进度相等的链接
     */
    fun clickByProgressMap(
        campaign: CampaignEx?, 
        progressMap: MutableMap<Int, String>?, 
        unitId: String?, 
        progress: Int
    ) {
        try {
            // A null campaign, or a null or empty map, returns at once.
            if (campaign == null || progressMap == null || progressMap.size <= 0) {
                return
            }
            
            val entrySet = progressMap.entries
            val iterator = entrySet.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val key = entry.key
                val value = entry.value
                
                // Only an exact match fires. With progress 5, the entry keyed 5 is clicked and
                // removed, while keys 4 and 6 wait for other calls. A key that never equals a
                // reported progress stays in the map.
                if (progress != key || TextUtils.isEmpty(value)) {
                    continue
                }
                
                ClickHandler.handleClick(
                    SdkController.getInstance().getContext(), 
                    campaign, 
                    unitId, 
                    value, 
                    false, 
                    false
                )
                // Removing through the iterator means each key fires at most once from this map.
                iterator.remove()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 点击 adUrlList 中的链接
     */
    fun clickAdUrls(campaign: CampaignEx?, unitId: String?) {
        try {
            if (campaign == null ||
                campaign.adUrlList == null ||
                campaign.adUrlList.size <= 0
            ) {
                return
            }
            
            // Every non-empty URL is clicked and nothing is recorded, so a second call repeats
            // them. VideoEventListener calls this once, guarded by firstFrameReported.
            for (url in campaign.adUrlList) {
                if (!TextUtils.isEmpty(url)) {
                    ClickHandler.handleClick(
                        SdkController.getInstance().getContext(), 
                        campaign, 
                        unitId,
                        url, 
                        false, 
                        false
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 拼接请求参数生成上报链接并点击
     */
    fun sendClickRequest(
        campaign: CampaignEx?, 
        unitConfig: UnitConfig?, 
        params: String?,
        cntacrmUrl: String?, 
        clickUrlParams: String?
    ) {
        // Both campaign and unitConfig are required; if either is null, no request is built.
        if (campaign == null) {
            return
        }
        if (unitConfig == null) {
            return
        }
        
        try {
            // Parameters are collected in RequestParams: cntacrmUrl passes through
            // CodecUtils.encode, priority becomes a string, and clickUrlParams is added only when
            // it is non-empty.
            val requestExtraParams = VideoRequestExtraParams(SdkController.getInstance().getContext())
            val requestParams = RequestParams()
            requestParams.addParam(m_2.b(243, byteArrayOf()), CodecUtils.encode(cntacrmUrl))
            requestParams.addParam(m_2.b(111, byteArrayOf()), m_2.b(135, byteArrayOf()))
            requestParams.addParam(m_2.b(253, byteArrayOf()), unitConfig.getUnitId())
            requestParams.addParam(m_2.b(54, byteArrayOf()), "" + unitConfig.getPriority())
            requestParams.addParam(StringDecoder.decode(255, byteArrayOf()), params)
            requestParams.addParam(m_2.b(237, byteArrayOf()), campaign.requestIdNotice)
            if (!TextUtils.isEmpty(clickUrlParams)) {
                requestParams.addParam(StringDecoder.decode(123, byteArrayOf()), clickUrlParams)
            }
            // VideoRequestExtraParams receives the same RequestParams before the URL is built, so
            // anything it adds ends up in the query string.
            requestExtraParams.addExtraParams("", requestParams)
            
            // The URL is the host plus a fixed path, followed by the encoded parameters joined by
            // appendParams.
            val url = appendParams(
                campaign.host + m_2.b(109, byteArrayOf()),
                requestParams
            )
            Logger2.log(StringDecoder.decode(184, byteArrayOf()), StringDecoder.decode(21, byteArrayOf()) + url)
            ClickHandler.handleClick(
                SdkController.getInstance().getContext(), 
                campaign, 
                campaign.campaignUnitId, 
                url, 
                false, 
                false
            )
        } catch (e: Throwable) {
            // The failure is logged with its message and throwable. If the error came before
            // handleClick, no click is made.
            val thMessage = e.message
            Logger2.log(m_2.b(250, byteArrayOf()), thMessage, e)
        }
    }

    /**
     * 拼接参数到 URL
     */
    private fun appendParams(url: String?, requestParams: RequestParams?): String? {
        // Returns an empty string when requestParams is null or encodes to blank text. Otherwise
        // it makes sure the URL ends in one of two separators, picking which one to add by whether
        // the URL already contains a given marker, and lets StringMatcher.buildUrl join the URL
        // and the parameters.
        var mUrl = url
        if (requestParams != null) {
            var paramStr = requestParams.encodeParams()
            // Trimming means whitespace alone counts as having no parameters.
            paramStr = paramStr.trim()
            if (!TextUtils.isEmpty(paramStr)) {
                if (!mUrl!!.endsWith(StringDecoder.decode(141, byteArrayOf())) && !mUrl.endsWith(m_2.b(122, byteArrayOf()))) {
                    mUrl += if (mUrl.contains(m_2.b(138, byteArrayOf()))) StringDecoder.decode(100, byteArrayOf()) else m_2.b(147, byteArrayOf())
                }
                mUrl = StringMatcher.buildUrl(mUrl, paramStr)
            } else {
                mUrl = ""
            }
        } else {
            mUrl = ""
        }
        return mUrl
    }
}
