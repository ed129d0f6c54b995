package com.mbridge.msdk.foundation.cache

import android.text.TextUtils
import builderappend.StringBuilderAppender
import com.mbridge.msdk.foundation.db.CacheDatabase
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ParamsBuilder
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.tools.CodecUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.StringUtils
import decoding.StringDecoder
import java.util.Collections
import kotlin.jvm.internal.m_2
import logformat.LogFormatter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import valueformat.ValueFormatter

open class CacheStore {
    protected var database: CacheDatabase? = null
    
    private var placementKey: String? = null
    private var candidates: JSONArray? = null
    private var lastCandidate: JSONObject? = null

    fun evict(count: Int) {
        val db = this.database
        if (db != null) {
            db.trim(placementKey, count)
            report(reportType, 1, null, true, "", "", count, placementKey)
        }
    }

    fun getScore(source: String?): Double {
        val result = validate(source)
        if (result.state != CacheResult.STATUS_WARNING && result.state != CacheResult.STATUS_ERROR) {
            try {
                val decoded = CodecUtils.decode(source!!.split(StringDecoder.decode(165, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[3])
                val parts = decoded.split(m_2.b(7, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.size > 0) {
                    return parts[0].toDouble()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return -1.0
    }

    fun findCandidate(id: String?): JSONObject? {
        if (candidates == null) {
            return null
        }
        if (candidates!!.length() > 1) {
            if (!TextUtils.isEmpty(id)) {
                var i = 0
                while (i < candidates!!.length()) {
                    try {
                        val candidate = candidates!!.optJSONObject(i)
                        if (candidate != null && id == candidate.getString(m_2.b(242, byteArrayOf()))) {
                            lastCandidate = candidate
                            return candidate
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    i++
                }
            }
            return null
        }
        return candidates!!.optJSONObject(0)
    }

    fun getValue(source: String?): String {
        val result = validate(source)
        if (result.state != CacheResult.STATUS_WARNING && result.state != CacheResult.STATUS_ERROR) {
            val decoded = CodecUtils.decode(source!!.split(m_2.b(67, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[3])
            val parts = decoded.split(StringDecoder.decode(153, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.size > 1) {
                return parts[1]
            }
        }
        return ""
    }

    fun setPlacementKey(key: String?) {
        placementKey = key
    }

    // Checks that the fourth segment of the key decodes to a numeric score.
    fun validate(source: String?): CacheResult {
        val result = CacheResult()
        if (TextUtils.isEmpty(source) || source!!.split(StringDecoder.decode(23, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size <= 3 || TextUtils.isEmpty(source.split(StringDecoder.decode(164, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[3])) {
            result.message = StringDecoder.decode(14, byteArrayOf())
            result.state = CacheResult.STATUS_ERROR
            return result
        }
        if (candidates == null || candidates!!.length() == 0) {
            result.message = m_2.b(220, byteArrayOf())
            result.state = CacheResult.STATUS_ERROR
            return result
        }
        val parts = source.split(m_2.b(99, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val decoded = CodecUtils.decode(parts[3])
        if (TextUtils.isEmpty(decoded)) {
            result.message = StringDecoder.decode(111, byteArrayOf())
            result.state = CacheResult.STATUS_ERROR
            return result
        }
        val scoreParts = decoded.split(StringDecoder.decode(188, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (scoreParts.size == 0) {
            result.message = m_2.b(56, byteArrayOf())
            result.state = CacheResult.STATUS_ERROR
            return result
        }
        try {
            scoreParts[0].toDouble()
        } catch (e: Exception) {
            result.message = m_2.b(16, byteArrayOf())
            result.state = CacheResult.STATUS_ERROR
            return result
        }
        if (TextUtils.isEmpty(placementKey)) {
            result.message = m_2.b(60, byteArrayOf())
            result.state = CacheResult.STATUS_WARNING
            return result
        }
        return result
    }

    private fun replaceMapMacros(
        map: List<MutableMap<Int, String?>?>?,
        price: Int,
        id: String?,
        keyHash: String?
    ): List<MutableMap<Int, String?>?>? {
        if (map == null || map.isEmpty()) {
            return map
        }
        val result: MutableList<MutableMap<Int, String?>?> = ArrayList()
        for (i in map.indices) {
            val one = map[i]
            if (one != null && one.size > 0) {
                for ((key, value) in one) {
                    val replaced = replaceMacro(value, price, id, keyHash)
                    one[key] = replaced
                }
                result.add(one)
            }
        }
        return result
    }

    fun setCandidates(list: JSONArray?) {
        candidates = list
    }

    fun applyCampaigns(
        campaigns: MutableList<CampaignEx>?,
        record: ReportMetrics?,
        id: String?,
        status: Int,
        source: String?,
        price: Int,
        ecpm: Double
    ) {
        try {
            if (campaigns != null && campaigns.size > 0) {
                for (i in campaigns.indices) {
                    val campaign = campaigns[i]
                    campaign.readyState = 0
                    if (record != null) {
                        campaign.nlRid = record.getKeyPrefix()
                    }
                    campaign.nRid = id
                    campaign.reasond = source
                    campaign.typed = status
                    val keyHash = CodecUtils.encode(ecpm.toString() + "")
                    campaign.noticeUrl = replaceMacro(campaign.noticeUrl, price, id, keyHash)
                    campaign.clickURL = replaceMacro(campaign.clickURL, price, id, keyHash)
                    campaign.impressionURL = replaceMacro(campaign.impressionURL, price, id, keyHash)
                    campaign.onlyImpressionURL = replaceMacro(campaign.onlyImpressionURL, price, id, keyHash)
                    campaign.advImp = mapToJson(campaign.advImpList, price, id, keyHash)
                    val tracking = campaign.nativeVideoTracking
                    if (tracking != null) {
                        tracking.thirdQuartileUrls = replaceArrayMacros(tracking.thirdQuartileUrls, price, id, keyHash)
                        tracking.midpointUrls = replaceArrayMacros(tracking.midpointUrls, price, id, keyHash)
                        tracking.closeUrls = replaceArrayMacros(tracking.closeUrls, price, id, keyHash)
                        tracking.rewardUrls = replaceArrayMacros(tracking.rewardUrls, price, id, keyHash)
                        tracking.startUrls = replaceArrayMacros(tracking.startUrls, price, id, keyHash)
                        tracking.firstQuartileUrls = replaceArrayMacros(tracking.firstQuartileUrls, price, id, keyHash)
                        tracking.completeUrls = replaceArrayMacros(tracking.completeUrls, price, id, keyHash)
                        tracking.playUrls = replaceArrayMacros(tracking.playUrls, price, id, keyHash)
                        tracking.endUrls = replaceArrayMacros(tracking.endUrls, price, id, keyHash)
                        tracking.stopUrls = replaceArrayMacros(tracking.stopUrls, price, id, keyHash)
                        tracking.pauseUrls = replaceArrayMacros(tracking.pauseUrls, price, id, keyHash)
                        tracking.resumeUrls = replaceArrayMacros(tracking.resumeUrls, price, id, keyHash)
                        tracking.skipUrls = replaceArrayMacros(tracking.skipUrls, price, id, keyHash)
                        tracking.muteUrls = replaceArrayMacros(tracking.muteUrls, price, id, keyHash)
                        tracking.unmuteUrls = replaceArrayMacros(tracking.unmuteUrls, price, id, keyHash)
                        tracking.errorUrls = replaceArrayMacros(tracking.errorUrls, price, id, keyHash)
                        tracking.endCardClickUrls = replaceArrayMacros(tracking.endCardClickUrls, price, id, keyHash)
                        tracking.fullscreenUrls = replaceArrayMacros(tracking.fullscreenUrls, price, id, keyHash)
                        tracking.endCardShowUrls = replaceArrayMacros(tracking.endCardShowUrls, price, id, keyHash)
                        tracking.clickUrls = replaceArrayMacros(tracking.clickUrls, price, id, keyHash)
                        tracking.progressUrls = replaceMapMacros(tracking.progressUrls, price, id, keyHash)
                        tracking.endCardUrls = replaceArrayMacros(tracking.endCardUrls, price, id, keyHash)
                        tracking.setEndCardTrackingUrls(replaceArrayMacros(tracking.endCardUrls, price, id, keyHash))
                        campaign.nativeVideoTracking = tracking
                        campaign.nativeVideoTrackingString = CampaignEx.object2TrackingStr(tracking)
                    }
                    campaign.pv_urls = replaceListMacros(campaign.pv_urls, price, id, keyHash)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun check(): CacheResult {
        val result = CacheResult()
        try {
            if (candidates == null || candidates!!.length() == 0) {
                result.message = m_2.b(43, byteArrayOf())
                result.state = CacheResult.STATUS_ERROR
                return result
            }
            if (database == null) {
                result.message = m_2.b(115, byteArrayOf())
                result.state = CacheResult.STATUS_WARNING
                return result
            }
        } catch (ex: Exception) {
            result.message = StringDecoder.decode(163, byteArrayOf())
            result.state = CacheResult.STATUS_WARNING
        }
        return result
    }

    fun fetchItems(maxKeep: Int, limit: Long): MutableList<CacheItem>? {
        if (maxKeep >= 0) {
            evict(maxKeep)
        }
        return database?.queryItems(placementKey, limit)
    }

    fun trimList(list: MutableList<ScoredItem>?, maxKeep: Int) {
        try {
            if (list != null && list.size > 0) {
                Collections.sort(list) { scoredItem1: ScoredItem, scoredItem2: ScoredItem ->
                    java.lang.Double.compare(scoredItem1.score, scoredItem2.score)
                }
                val removeCount: Int = list.size - maxKeep
                if (removeCount > 0) {
                    val toDelete = list.subList(0, removeCount)
                    val database = database
                    if (database != null && toDelete.size > 0) {
                        for (i in toDelete.indices) {
                            val reportItem: CacheItem? = toDelete[i].item
                            database.deleteItem(placementKey, reportItem!!.unitId, reportItem.requestId)
                            report(reportType, 1, null, true, reportItem.unitId, reportItem.requestId, -1, placementKey)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            Logger2.error(TAG, ex)
        }
    }

    // Appends price, request id and encoded ecpm to the url, unless it is empty or contains one of the markers.
    private fun replaceMacro(template: String?, price: Int, id: String?, keyHash: String?): String? {
        var template = template
        if (TextUtils.isEmpty(template) || template!!.contains(StringDecoder.decode(108, byteArrayOf())) || template.contains(m_2.b(90, byteArrayOf())) || template.contains(StringDecoder.decode(51, byteArrayOf()))) {
            return template
        }
        if (StringUtils.count(template) <= 0) {
            val builder = ValueFormatter.toBuilder(template)
            StringBuilderAppender.appendInt(180, byteArrayOf(), builder, price)
            StringBuilderAppender.appendString(101, byteArrayOf(), builder, id)
            template = LogFormatter.finish(139, byteArrayOf(), builder, keyHash)
        } else {
            val builder = ValueFormatter.toBuilder(template)
            StringBuilderAppender.appendInt(204, byteArrayOf(), builder, price)
            ValueFormatter.appendString(210, byteArrayOf(), builder, id)
            template = LogFormatter.finish(26, byteArrayOf(), builder, keyHash)
        }
        return template
    }

    private fun mapToJson(map: MutableMap<Int, String>?, price: Int, id: String?, keyHash: String?): String? {
        if (map == null || map.isEmpty()) {
            return null
        }
        val array = JSONArray()
        try {
            for ((key, value) in map) {
                val replaced = replaceMacro(value, price, id, keyHash)
                val item = JSONObject()
                item.put(StringDecoder.decode(193, byteArrayOf()), key)
                item.put(m_2.b(34, byteArrayOf()), replaced)
                array.put(item)
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        if (array.length() == 0) {
            return null
        }
        return array.toString()
    }

    private fun replaceArrayMacros(urls: Array<String?>?, price: Int, id: String?, keyHash: String?): Array<String?>? {
        if (urls == null || urls.isEmpty()) {
            return urls
        }
        val fresh = arrayOfNulls<String>(urls.size)
        for (i in urls.indices) {
            fresh[i] = replaceMacro(urls[i], price, id, keyHash)
        }
        return fresh
    }

    private fun replaceListMacros(urls: MutableList<String?>?, price: Int, id: String?, keyHash: String?): MutableList<String?>? {
        if (urls == null || urls.isEmpty()) {
            return urls
        }
        val fresh: MutableList<String?> = ArrayList()
        for (i in urls.indices) {
            fresh.add(replaceMacro(urls[i], price, id, keyHash))
        }
        return fresh
    }

    fun computeLimit(campaigns: MutableList<CampaignEx>?, id: String?): Long {
        if (campaigns == null || campaigns.size == 0) {
            return 0
        }
        val campaign = campaigns[0]
        val encoded = campaign.ecppv
        if (TextUtils.isEmpty(encoded)) {
            return 0
        }
        val value = CodecUtils.decode(encoded)
        if (TextUtils.isEmpty(value)) {
            return 0
        }
        val price: Double
        try {
            price = value.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
        if (price <= 0) {
            return 0
        }
        val candidate = findCandidate(getValue(id))
        val keep: Int = candidate?.optInt(StringDecoder.decode(99, byteArrayOf()), 20) ?: 20
        val database = database
        if (database != null && keep > 0) {
            return database.insertCampaigns(campaigns, placementKey)
        }
        return -1
    }

    fun updateCount(requestId: String?, unitId: String?, status: Int, source: String?) {
        try {
            val database = this.database ?: return
            if (TextUtils.isEmpty(source)) {
                return
            }
            when (status) {
                1 -> {
                    database.updateState(unitId, requestId, placementKey, status)
                    report(reportType, 3, null, true, unitId, requestId, -1, placementKey)
                }
                2 -> {
                    database.deleteItem(placementKey, unitId, requestId)
                    report(reportType, 1, null, true, unitId, requestId, -1, placementKey)
                }
                3 -> {
                    database.deleteByCampaign(unitId, requestId, placementKey)
                    report(reportType, 4, null, true, unitId, requestId, -1, placementKey)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Collects the cache state into a metrics record and reports it.
    fun report(
        operation: Int,
        type: Int,
        campaigns: List<CampaignEx?>?,
        result: Boolean,
        unitId: String?,
        requestId: String?,
        cachedCount: Int,
        id: String?
    ) {
        val builder = ParamsBuilder()
        try {
            builder.put(StringDecoder.decode(87, byteArrayOf()), "$type")
            builder.put(m_2.b(30, byteArrayOf()), if (result) StringDecoder.decode(56, byteArrayOf()) else m_2.b(106, byteArrayOf()))
            builder.put(StringDecoder.decode(166, byteArrayOf()), "$cachedCount")
            builder.put(m_2.b(149, byteArrayOf()), "$id")
            builder.put(StringDecoder.decode(177, byteArrayOf()), m_2.b(164, byteArrayOf()))
            if (lastCandidate != null) {
                builder.put(m_2.b(24, byteArrayOf()), lastCandidate.toString())
            }
            var record: ReportMetrics? = null
            if (type == 1 && TextUtils.isEmpty(requestId)) {
                val database = database
                if (database != null) {
                    try {
                        val detail: MutableList<CacheItem?>? = database.queryItemsBy(id, -1, -1)
                        val rows = JSONArray()
                        if (detail != null && detail.size > 0) {
                            for (i in detail.indices) {
                                val item = detail[i]
                                if (item != null) {
                                    val row = JSONObject()
                                    row.put(StringDecoder.decode(176, byteArrayOf()), item.requestId)
                                    row.put(StringDecoder.decode(52, byteArrayOf()), item.timestamp)
                                    row.put(m_2.b(158, byteArrayOf()), item.unitId)
                                    row.put(StringDecoder.decode(105, byteArrayOf()), CodecUtils.encode(item.price.toString() + ""))
                                    row.put(StringDecoder.decode(80, byteArrayOf()), item.status)
                                    row.put(m_2.b(102, byteArrayOf()), item.source)
                                    row.put(StringDecoder.decode(216, byteArrayOf()), item.payload)
                                    rows.put(row)
                                }
                            }
                        }
                        builder.put(m_2.b(78, byteArrayOf()), rows.toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            var cachedAtLabel: String? = requestId
            if (campaigns != null && campaigns.size > 0) {
                try {
                    val ids = JSONArray()
                    val campaign = campaigns[0]
                    if (campaign != null) {
                        cachedAtLabel = campaign.currentLocalRid
                        record = MetricsManager.getInstance().getRecord(cachedAtLabel)
                    } else {
                        cachedAtLabel = requestId
                    }
                    for (i in campaigns.indices) {
                        val entry = campaigns[i]
                        if (entry != null) {
                            val reportItem = JSONObject()
                            reportItem.put(StringDecoder.decode(153, byteArrayOf()), entry.requestId)
                            reportItem.put(m_2.b(206, byteArrayOf()), entry.requestIdNotice)
                            ids.put(reportItem)
                        }
                    }
                    builder.put(m_2.b(115, byteArrayOf()), ids.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            builder.put(StringDecoder.decode(197, byteArrayOf()), unitId)
            builder.put(m_2.b(145, byteArrayOf()), cachedAtLabel)
            if (record == null) {
                record = ReportMetrics()
            }
            record.setCachedId(id)
            record.putLoadedResult(m_2.b(63, byteArrayOf()), builder)
            MetricsManager.getInstance().reportRecord(StringDecoder.decode(186, byteArrayOf()), record)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class ScoredItem(internal val score: Double, val item: CacheItem?)

    companion object {
        private const val TAG = "BaseCandidateCache"
        @JvmField
        var reportType: Int = 4
    }
}
