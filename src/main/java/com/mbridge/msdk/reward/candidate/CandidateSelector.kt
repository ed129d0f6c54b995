/*
 * Chooses a cached ad candidate for a reward request and reports the outcome. The constructor
 * fetches one cache from the registry, and every method works through that shared field.
 * getCandidate goes through resolveCandidate, which parses the request key. findCandidate then
 * loads the config and fetches stored items. pickCandidate drops installed or entry-URL-rejected
 * items, scores the rest and keeps the best one above a threshold. reportResult packs the outcome
 * into metrics parameters. handleCandidates writes new campaigns to the cache and re-scores the
 * cached items without reporting.
 */
package com.mbridge.msdk.reward.candidate

import android.text.TextUtils
import com.mbridge.msdk.foundation.cache.CacheBase
import com.mbridge.msdk.foundation.cache.CacheItem
import com.mbridge.msdk.foundation.cache.CacheResult
import com.mbridge.msdk.foundation.cache.CacheStore
import com.mbridge.msdk.foundation.controller.CacheRegistry
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.error.SdkError
import com.mbridge.msdk.foundation.same.report.metrics.ParamsBuilder
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.CodecUtils
import com.mbridge.msdk.reward.adapter.RewardAdapter
import com.mbridge.msdk.videocommon.setting.SettingManager
import e.a_2
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

/**
 * 候选选择器：桥接 reward 广告链路与 foundation 缓存层。
 *
 * 核心职责：
 *  - 持有候选缓存实例
 *  - 按缓存配置对候选打分，选出最终候选并写入 [CacheResult]
 *  - 收集选择结果指标并上报
 */
class CandidateSelector(unitId: String?, isBid: Boolean) {

    /**
     * Set only in init and null if the lookup throws. While it is null, handleCandidates and
     * isEnabled return early, getCandidate fails and recordEvent does nothing.
     */
    private var cache: CacheBase? = null

    init {
        try {
            // When getUnitSetting returns null, the safe call passes a null source array to
            // getCache instead of throwing.
            cache = CacheRegistry.getInstance().getCache(
                unitId,
                SettingManager.getInstance().getUnitSetting(SdkController.getInstance().getAppId(), unitId, isBid)
                    ?.getSourceArray()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 将本次广告列表写入缓存并上报；若配置存在且得分大于 0，则对缓存中的候选重新打分（不上报）。
     */
    fun handleCandidates(campaigns: List<CampaignEx>?, abPart: String?, adapter: RewardAdapter?, placementId: String?) {
        try {
            // Without a cache or a non-empty abPart, nothing is written or reported.
            if (cache == null || TextUtils.isEmpty(abPart)) return
            var count = cache!!.computeLimit(campaigns, abPart)
            // The report receives only whether the computed limit is positive, not the limit
            // itself.
            cache!!.report(CacheStore.TYPE_REQUEST, 2, campaigns, count > 0L, "", "", -1, placementId)
            // The config is found through the value stored for abPart, whereas findCandidate looks
            // it up by abPart directly.
            val config = cache!!.findCandidate(cache!!.getValue(abPart))
            // Re-scoring runs only when a config exists and the score for abPart is strictly
            // positive.
            if (config == null || !(cache!!.getScore(abPart) > 0.0)) return
            val timeRange = config.optInt(a_2.a(202, byteArrayOf()), 10)
            val gearLimit = config.optInt(m_2.b(89, byteArrayOf()), 20)
            // Passes 0 as the time cutoff, where findCandidate passes now minus the configured
            // lifetime.
            val items = cache!!.fetchItems(timeRange, 0L)
            // With rnd -1.0 and the default epsilon, any positive score qualifies. The result is
            // discarded and shouldReport is false, so the call matters only for the trimList and
            // updateCount side effects.
            pickCandidate(items, config, gearLimit, -1.0, adapter, ReportMetrics(), abPart, false, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 解析本次请求的最终候选，并将结果写入 [CacheResult]。
     * 若缓存中已有完成状态的结果则直接返回，否则继续 [findCandidate] 从缓存候选中挑选。
     *
     * @return 填充了结果的 [CacheResult]；status==SUCCESS 表示选中了缓存候选。
     */
    fun getCandidate(
        requestKey: String?,
        metrics: ReportMetrics?,
        campaign: CampaignEx?,
        error: SdkError?,
        source: Int,
        adapter: RewardAdapter?
    ): CacheResult {
        // This is returned only when resolveCandidate throws, which includes a null key or a
        // malformed key, and it is then marked STATUS_FAIL.
        val result: CacheResult = CacheResult()
        try {
            // A null campaign gives an empty request id.
            return resolveCandidate(requestKey, metrics, if (campaign == null) "" else campaign.getRequestId(), error, source, adapter)
        } catch (e: Exception) {
            // If the first setters throw, the inner catch retries with a different message.
            try {
                result.setMessage(m_2.b(7, byteArrayOf()))
                result.setStatus(CacheResult.STATUS_FAIL)
            } catch (e2: Exception) {
                result.setMessage(a_2.a(127, byteArrayOf()))
                result.setStatus(CacheResult.STATUS_FAIL)
            }
        }
        return result
    }

    private fun resolveCandidate(
        requestKey: String?,
        metrics: ReportMetrics?,
        requestId: String?,
        error: SdkError?,
        source: Int,
        adapter: RewardAdapter?
    ): CacheResult {
        var errorReason: String? = null
        // Stays 0, with the reason null, when no SdkError is given. Both values only travel on to
        // applyCampaigns.
        var errorCategory = 0
        var message = error
        if (message != null) {
            errorCategory = message.getCategory()
            errorReason = message.buildMessage()
        }
        val cache = cache
        if (cache == null) {
            val cacheResult = CacheResult()
            cacheResult.setMessage(m_2.b(177, byteArrayOf()))
            cacheResult.setStatus(CacheResult.STATUS_FAIL)
            return cacheResult
        }
        // A null result from validate throws here, and getCandidate turns that into a failure. A
        // status above STATUS_DONE settles the request as is, skipping selection and
        // applyCampaigns.
        val cacheResult = cache.validate(requestKey)
        if (cacheResult!!.getStatus() > CacheResult.STATUS_DONE) {
            return cacheResult
        }
        // requestKey needs at least four split fields; the fourth is decoded and split again. A
        // null key, fewer fields or a non-numeric first part throws into getCandidate's catch.
        val parts: Array<String> = a_2.a(54, byteArrayOf()).toPattern()
            .split(CodecUtils.decode(m_2.b(127, byteArrayOf()).toPattern().split(requestKey!!)[3]))
        // The first part becomes the score threshold rnd, and an optional second part becomes
        // abPart, which defaults to empty.
        val rnd: Double = parts[0].toDouble()
        val abPart: String = if (parts.size > 1) parts[1] else ""
        val result: CacheResult = findCandidate(rnd, abPart, adapter, metrics, requestKey, source)
        // Runs after every completed selection, successful or not, with the picked campaigns
        // (possibly null), the error details and rnd.
        cache.applyCampaigns(result.getCampaignList(), metrics, requestId, errorCategory, errorReason, source, rnd)
        return result
    }

    /**
     * 按配置从缓存中取出有效期内的候选，交给 [pickCandidate] 打分选择。
     *
     * @param rnd        选择阈值
     * @param abPart     配置键
     * @param adapter    RewardAdapter（用于 entryUrl 过滤）
     * @param metrics    ReportMetrics（上报用）
     * @param requestKey 当前请求键（上报用）
     * @param source     来源标识
     */
    private fun findCandidate(
        rnd: Double,
        abPart: String?,
        adapter: RewardAdapter?,
        metrics: ReportMetrics?,
        requestKey: String?,
        source: Int
    ): CacheResult {
        val result: CacheResult = cache!!.check()
        try {
            // A positive status from check() ends selection before any config lookup.
            if (result.getStatus() > 0) return result
            val config = cache!!.findCandidate(abPart)
            if (config == null) {
                result.setMessage(m_2.b(45, byteArrayOf()))
                result.setStatus(CacheResult.STATUS_FAIL)
                return result
            }
            // Defaults are 10 for the time range and 20 for the gear limit.
            val timeRange = config.optInt(m_2.b(219, byteArrayOf()), 10)
            val gearLimit = config.optInt(m_2.b(150, byteArrayOf()), 20)
            // A gear limit of zero or less rejects the request outright.
            if (gearLimit <= 0) {
                result.setMessage(a_2.a(42, byteArrayOf()))
                result.setStatus(CacheResult.STATUS_FAIL)
                return result
            }
            // The value is in seconds, so 3600 gives a cutoff of now minus 3,600,000 ms.
            var timeCost = config.optLong(a_2.a(190, byteArrayOf()), 8640000L)
            if (timeCost == 0L) timeCost = 8640000L // 配置为 0 时默认 100 天
            val cutoff = System.currentTimeMillis() - timeCost * 1000L
            val items = cache!!.fetchItems(timeRange, cutoff)
            if (items == null || items.size <= 0) {
                result.setMessage(m_2.b(34, byteArrayOf()))
                result.setStatus(CacheResult.STATUS_FAIL)
                // An empty fetch is still reported, with no scored items, before the method
                // returns failure.
                reportResult(metrics, requestKey, result, null, config, 2)
                return result
            }
            // The threshold rnd taken from the request key decides which scores can win.
            return pickCandidate(items, config, gearLimit, rnd, adapter, metrics, requestKey, true, source)
        } catch (e1: Exception) {
            // Any exception in this method becomes a plain failure without a report.
            result.setMessage(a_2.a(217, byteArrayOf()))
            result.setStatus(CacheResult.STATUS_FAIL)
        }
        return result
    }

    /**
     * The names do not match the types: metricsRef is the adapter used for entry-URL checks,
     * campaignEx is the metrics and ext is the key handed to reportResult.
     */
    private fun pickCandidate(
        items: List<CacheItem?>?,
        config: JSONObject?,
        gearLimit: Int,
        rnd: Double,
        metricsRef: RewardAdapter?,
        campaignEx: ReportMetrics?,
        ext: String?,
        shouldReport: Boolean,
        source: Int
    ): CacheResult {
        val result = CacheResult()
        if (config == null) {
            result.setMessage(a_2.a(101, byteArrayOf()))
            result.setStatus(CacheResult.STATUS_FAIL)
            return result
        }
        // Missing config or missing items fail before any reporting, even when shouldReport is
        // true.
        if (items == null || items.size == 0) {
            result.setMessage(a_2.a(66, byteArrayOf()))
            result.setStatus(CacheResult.STATUS_FAIL)
            return result
        }
        // Every non-null id is recorded on the result before filtering, including ids that are
        // later dropped.
        for (i in 0 until items.size) {
            val item = items[i] ?: continue
            result.addId(item.getId())
        }
        var filtered: List<CacheItem?>? = items
        if (items.size > 0) {
            // An emptied list sets failure, but execution continues. Later size checks skip the
            // entry-URL filter and the scoring, so the failure is still reported.
            filtered = filterInstalled(items, result)
            if (filtered == null || filtered.size == 0) {
                result.setMessage(m_2.b(254, byteArrayOf()))
                result.setStatus(CacheResult.STATUS_FAIL)
            }
        }
        if (filtered!!.size > 0) {
            filtered = filterByEntryUrl(filtered, metricsRef, result)
            if (filtered == null || filtered.size == 0) {
                result.setMessage(a_2.a(195, byteArrayOf()))
                result.setStatus(CacheResult.STATUS_FAIL)
            }
        }
        var scored: ArrayList<CacheStore.ScoredItem>? = null
        if (filtered != null && filtered.size > 0) {
            scored = ArrayList()
            // Defaults are decay 0.8, penalty 0.95, epsilon 0 and a window of 1800 seconds.
            val decay = config.optDouble(a_2.a(53, byteArrayOf()), 0.8)
            val penalty = config.optDouble(a_2.a(51, byteArrayOf()), 0.95)
            val epsilon = config.optDouble(a_2.a(151, byteArrayOf()), 0.0)
            val windowSec = config.optInt(m_2.b(12, byteArrayOf()), 1800)
            var best: CacheItem? = null
            var bestScore = 0.0
            for (i in 0 until filtered.size) {
                val item = filtered[i] ?: continue
                val base = item.getBase()
                // The base is decayed once per elapsed window. For base 1.0 aged 3600 s with a
                // 1800 s window: 1.0 × 0.8² = 0.64.
                val timeScore = base * Math.pow(decay, (System.currentTimeMillis() - item.getTime()).toDouble() / (windowSec * 1000.0))
                // Each recorded count multiplies by the penalty. With count 2 the example becomes
                // 0.64 × 0.95² = 0.5776.
                val score = timeScore * Math.pow(penalty, item.getCount().toDouble())
                scored.add(CacheStore.ScoredItem(score, item))
                // The winner is the highest score that is at least rnd − epsilon and strictly
                // above 0, and ties keep the earlier item. With rnd 0.6 the 0.5776 example fails,
                // and if nothing else qualifies the result is STATUS_FAIL.
                if (score >= rnd - epsilon && score > bestScore) {
                    bestScore = score
                    best = item
                }
            }
            // All scored items go to trimList with gearLimit, whether they won or not. The same
            // list is later reported.
            cache?.trimList(scored, gearLimit)
            if (best != null) {
                result.setCampaignList(best.getCampaigns())
                result.setStatus(CacheResult.STATUS_SUCCESS)
            } else {
                result.setMessage(a_2.a(9, byteArrayOf()))
                result.setStatus(CacheResult.STATUS_FAIL)
            }
        }
        // Both outcomes are reported when shouldReport is set; handleCandidates passes false.
        if (shouldReport) reportResult(campaignEx, ext, result, scored, config, 2)
        return result
    }

    /**
     * Drops each item that has any campaign whose package is installed. The first such campaign
     * records the id as installed and calls updateCount with event type 2. Items that are null or
     * have no campaigns are dropped without being recorded.
     */
    private fun filterInstalled(items: List<CacheItem?>?, result: CacheResult): List<CacheItem?>? {
        if (items == null || items.size == 0) return items
        val kept: MutableList<CacheItem?> = ArrayList()
        for (i in 0 until items.size) {
            val item = items[i] ?: continue
            val campaigns = item.getCampaigns()
            if (campaigns == null || campaigns.size == 0) continue
            var installed = false
            for (j in 0 until campaigns.size) {
                val camp = campaigns[j]
                installed = AppUtils.isPackageInstalled(SdkController.getInstance().getPackageContext(), camp.getPackageName())
                if (installed) {
                    result.addInstalledId(item.getId())
                    cache?.updateCount(item.getCacheKey(), item.getId(), 2, camp.getEcppv())
                    break
                }
            }
            if (!installed) kept.add(item)
        }
        return kept
    }

    /**
     * Keeps an item only while checkCampaigns accepts its whole campaign list for each campaign's
     * entry-URL flag in turn. The first rejection records the id, calls updateCount with event
     * type 2 and drops the item.
     */
    private fun filterByEntryUrl(
        items: List<CacheItem?>?,
        metricsRef: RewardAdapter?,
        result: CacheResult
    ): List<CacheItem?>? {
        if (items == null || items.size == 0) return items
        val kept: MutableList<CacheItem?> = java.util.ArrayList()
        for (i in 0 until items.size) {
            val item = items[i] ?: continue
            val campaigns = item.getCampaigns()
            if (campaigns == null || campaigns.size == 0) continue
            var match = false
            for (j in 0 until campaigns.size) {
                val camp = campaigns[j]
                // With a null adapter, match stays false, so every item is dropped.
                if (metricsRef == null) continue
                match = metricsRef.checkCampaigns(campaigns, !TextUtils.isEmpty(camp.getCMPTEntryUrl()))
                if (!match) {
                    result.addRejectedId(item.getId())
                    cache?.updateCount(item.getCacheKey(), item.getId(), 2, camp.getEcppv())
                    break
                }
            }
            if (match) kept.add(item)
        }
        return kept
    }

    /**
     * True only when a config is found through the stored value for the key and its flag field
     * equals 1. A missing cache, a missing config or any exception gives false.
     */
    fun isEnabled(requestKey: String?): Boolean =
        try {
            if (cache != null) {
                val cfg = cache!!.findCandidate(cache!!.getValue(requestKey))
                if (cfg != null) cfg.optInt(a_2.a(86, byteArrayOf()), 0) == 1 else false
            } else false
        } catch (e1: Exception) {
            e1.printStackTrace()
            false
        }

    fun recordEvent(itemId: String?, itemKey: String?, eventType: Int, eventTime: String?) {
        cache?.updateCount(itemId, itemKey, eventType, eventTime)
    }

    /**
     * Builds one parameter set and sends it through MetricsManager. Sources 1 to 3 map to fixed
     * labels, and any other value gets a shared fallback label.
     */
    fun reportResult(
        metricsRef: ReportMetrics?,
        placementId: String?,
        result: CacheResult?,
        items: List<CacheStore.ScoredItem>?,
        config: JSONObject?,
        source: Int
    ) {
        try {
            val params = ParamsBuilder()
            val sourceStr = when (source) {
                1 -> m_2.b(151, byteArrayOf())
                2 -> a_2.a(39, byteArrayOf())
                3 -> a_2.a(19, byteArrayOf())
                else -> a_2.a(159, byteArrayOf())
            }
            params.put(m_2.b(192, byteArrayOf()), sourceStr)
            val adapter = cache
            // Cache-derived fields (score, enabled flag, config JSON) are added only when a cache
            // exists.
            if (adapter != null) {
                val baseScore = adapter.getScore(placementId)
                // A negative score is left out; other scores are sent encoded.
                if (baseScore >= 0.0) params.put(a_2.a(82, byteArrayOf()), CodecUtils.encode("" + baseScore))
                params.put(m_2.b(135, byteArrayOf()), if (isEnabled(placementId)) m_2.b(209, byteArrayOf()) else m_2.b(174, byteArrayOf()))
                try {
                    val cfg = adapter.findCandidate(adapter.getValue(placementId))
                    if (cfg != null) params.put(m_2.b(91, byteArrayOf()), cfg.toString())
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
            if (result != null) {
                // Success is marked 1. Anything else is marked 2 and carries the result's message.
                if (result.getStatus() == CacheResult.STATUS_SUCCESS) {
                    params.put(a_2.a(123, byteArrayOf()), 1)
                } else {
                    params.put(m_2.b(118, byteArrayOf()), 2)
                    params.put(m_2.b(81, byteArrayOf()), result.getMessage())
                }
                params.put(a_2.a(247, byteArrayOf()), result.getIdList())
                params.put(m_2.b(46, byteArrayOf()), result.getReason())
                params.put(a_2.a(201, byteArrayOf()), result.getElapsed())
                params.put(m_2.b(145, byteArrayOf()), result.getTimeCost())
            } else {
                // A null result is also marked 2, with a fixed message.
                params.put(a_2.a(216, byteArrayOf()), 2)
                params.put(m_2.b(24, byteArrayOf()), a_2.a(40, byteArrayOf()))
            }
            if (items != null && items.size > 0) {
                val arr = JSONArray()
                for (i in 0 until items.size) {
                    // Entries without an item are skipped.
                    val item = items[i].item ?: continue
                    val obj = JSONObject()
                    obj.put(a_2.a(132, byteArrayOf()), CodecUtils.encode("" + item.getBase()))
                    obj.put(a_2.a(92, byteArrayOf()), item.getCount())
                    // Each entry sends its encoded base, its count and its age in ms at report
                    // time, not the computed score.
                    obj.put(m_2.b(113, byteArrayOf()), System.currentTimeMillis() - item.getTime())
                    arr.put(obj)
                }
                params.put(m_2.b(130, byteArrayOf()), arr.toString())
            }
            if (metricsRef != null) {
                // The metrics get a fixed request key, and the new params replace an earlier
                // loaded result. The campaigns are replaced only when the result holds a list.
                metricsRef.setRequestKey(a_2.a(105, byteArrayOf()))
                metricsRef.removeLoadedResult(a_2.a(108, byteArrayOf()))
                metricsRef.putLoadedResult(m_2.b(1, byteArrayOf()), params)
                if (result != null && result.getCampaignList() != null) {
                    metricsRef.replaceAllCampaigns(result.getCampaignList())
                }
            }
            // This is sent even when metricsRef is null. Any failure in building or sending is
            // printed and swallowed.
            MetricsManager.getInstance().reportWithCallback(m_2.b(40, byteArrayOf()), metricsRef, null)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }
}
