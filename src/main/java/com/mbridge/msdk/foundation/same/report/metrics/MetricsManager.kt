package com.mbridge.msdk.foundation.same.report.metrics

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.CampaignDb
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.ReportEventData
import com.mbridge.msdk.foundation.same.JsonUtils
import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig
import com.mbridge.msdk.foundation.same.report.ReportConfig
import com.mbridge.msdk.foundation.same.report.ReportRequestFactory
import com.mbridge.msdk.foundation.same.report.ReportStorage
import com.mbridge.msdk.foundation.same.report.TcpTransport
import com.mbridge.msdk.foundation.same.report.metrics.callback.MetricsCallback
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.ConfigProvider
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.SameMD5
import com.mbridge.msdk.tracker.EventSender
import com.mbridge.msdk.tracker.Tracker
import com.mbridge.msdk.tracker.TrackerConfig
import com.mbridge.msdk.tracker.TrackerEvent
import com.mbridge.msdk.tracker.network.toolbox.HttpTransport
import decoder.StringDecoder
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedHashMap

class MetricsManager private constructor() {

    private val paramCache: MutableMap<String, ParamsBuilder> = HashMap()
    private val sessions: LinkedHashMap<String?, ReportMetrics> = LinkedHashMap()
    private val extras: MutableMap<String, ParamsBuilder> = HashMap()

    @Volatile
    private var tracker: Tracker? = null

    companion object {
        private var instance: MetricsManager? = null

        @JvmStatic
        fun getInstance(): MetricsManager {
            if (instance == null) {
                synchronized(MetricsManager::class.java) {
                    if (instance == null) {
                        instance = MetricsManager()
                    }
                }
            }
            return instance as MetricsManager
        }
    }

    init {
        if (tracker == null) {
            val context = SdkController.getInstance().getContext()
            val config = buildConfig()
            tracker = Tracker.getInstance(kotlin.jvm.internal.m_2.b(188, byteArrayOf()), context, config)
        }
        val json = com.mbridge.msdk.foundation.same.report.ReportConfig.buildExtras()
        val current = tracker
        if (current != null) {
            current.setExtras(json)
            current.startTracking()
        }
    }

    fun obtainRecord(
        clear: Boolean,
        key: String?,
        params: ParamsBuilder?,
        campaign: CampaignEx,
        cachedId: String?
    ): ReportMetrics {
        var record = ReportMetrics()
        try {
            clearExpired(clear, cachedId)
            val md5 = if (TextUtils.isEmpty(key)) SameMD5.getMD5(AppUtils.generateId()) else parseRequestId(key)
            campaign.setLocalRequestId(md5)
            val existing = getInstance().getRecord(md5)
            if (existing == null) {
                record = ReportMetrics()
                getInstance().sessions.put(md5, record)
                record.setSkipped(true)
                getInstance().sessions.put(md5, record)
            } else {
                record = existing
            }
            record.setKeyPrefix(md5)
            record.setCachedId(cachedId)
            if (params != null) {
                if (params.containsKey(StringDecoder.decode(177, byteArrayOf()))) {
                    record.setFormat(Integer.parseInt(params.get(kotlin.jvm.internal.m_2.b(61, byteArrayOf())) as String))
                }
                if (params.containsKey(kotlin.jvm.internal.m_2.b(108, byteArrayOf()))) {
                    val channel = params.get(StringDecoder.decode(136, byteArrayOf())) as String?
                    record.setChannel(channel)
                    if (channel!! == kotlin.jvm.internal.m_2.b(231, byteArrayOf())) {
                        record.setRequestId(key)
                    }
                }
            }
            if (clear) {
                record.setHostName(kotlin.jvm.internal.m_2.b(204, byteArrayOf()))
            } else {
                record.setHostName(StringDecoder.decode(3, byteArrayOf()))
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) Logger2.error(StringDecoder.decode(94, byteArrayOf()), e.message)
        }
        return record
    }

    fun cacheRecord(record: ReportMetrics?) {
        try {
            if (record != null && paramCache != null) {
                val params = ParamsBuilder()
                params.put(kotlin.jvm.internal.m_2.b(179, byteArrayOf()), record.getPlacementId())
                params.put(StringDecoder.decode(217, byteArrayOf()), record.getSourceTag())
                params.put(kotlin.jvm.internal.m_2.b(116, byteArrayOf()), record.getAppKey())
                params.put(kotlin.jvm.internal.m_2.b(21, byteArrayOf()), record.getSessionId())
                paramCache.put(record.getCachedId() ?: "", params)
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
    }

    fun getParams(key: String?): ParamsBuilder {
        var params = ParamsBuilder()
        try {
            if (!TextUtils.isEmpty(key)) {
                val cache = paramCache
                if (cache != null && cache.containsKey(key)) params = paramCache[key]!!
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
        return params
    }

    fun discardRecord(key: String) {
        removeRecord(key, "")
    }

    fun reportEvent(key: String?) {
        try {
            val json = JsonUtils.toJsonObject(key)
            if (json == null || json.length() == 0) return
            val name = json.optString(StringDecoder.decode(19, byteArrayOf()))
            if (TextUtils.isEmpty(name)) return
            val event = TrackerEvent(name)
            event.setType(0)
            event.setPriority(0)
            event.setReportType(ReportConfig.getReportPolicy())
            event.setProperties(json)
            val tracker = getInstance().getTracker()
            if (tracker != null && tracker.isStarted) tracker.track(event)
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                val message = kotlin.jvm.internal.m_2.b(159, byteArrayOf()) + e.message
                Logger2.error(StringDecoder.decode(35, byteArrayOf()), message)
            }
        }
    }

    fun getTracker(): Tracker? {
        try {
            val json = ReportConfig.buildExtras()
            if (tracker == null) {
                tracker = Tracker.getInstance(
                    kotlin.jvm.internal.m_2.b(198, byteArrayOf()),
                    SdkController.getInstance().getContext(),
                    buildConfig()
                )
                val current = tracker
                if (current != null) {
                    current.setExtras(json)
                    current.startTracking()
                }
            } else {
                tracker?.setExtras(json)
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
        return tracker
    }

    fun getSessions(): LinkedHashMap<String?, ReportMetrics> = sessions

    fun reportWithCallback(key: String, record: ReportMetrics, callback: MetricsCallback?) {
        sendReport(key, record, callback)
    }

    fun reportParams(key: String, params: ParamsBuilder?) {
        try {
            val record = ReportMetrics()
            if (params!!.get(StringDecoder.decode(170, byteArrayOf())) != null) {
                record.setCachedId(params.get(kotlin.jvm.internal.m_2.b(253, byteArrayOf())).toString())
            }
            if (params.get(StringDecoder.decode(8, byteArrayOf())) != null && params.get(StringDecoder.decode(10, byteArrayOf())) is String) {
                record.setKeyPrefix(params.get(kotlin.jvm.internal.m_2.b(125, byteArrayOf())).toString())
            }
            record.putLoadedResult(key, params)
            CampaignMetricsReporter().reportBasicMetrics(key, getTracker(), record, null)
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
    }

    fun parseRequestId(key: String?): String? {
        var requestId: String? = ""
        try {
            if (TextUtils.isEmpty(key)) requestId = SameMD5.getMD5(AppUtils.generateId())
            val parts = key!!.split(Regex(kotlin.jvm.internal.m_2.b(42, byteArrayOf()))).toTypedArray()
            if (parts != null && parts.size >= 3) requestId = parts[2]
            if (TextUtils.isEmpty(requestId)) requestId = SameMD5.getMD5(AppUtils.generateId())
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
        return requestId
    }

    fun getRecord(key: String?): ReportMetrics? {
        return getRecordByKey(key, "")
    }

    fun removeRecord(key: String, suffix: String) {
        try {
            val fullKey = key + suffix
            if (!TextUtils.isEmpty(fullKey)) {
                val map = sessions
                if (map != null && map.containsKey(fullKey)) sessions.remove(fullKey)
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
    }

    private fun clearExpired(clear: Boolean, key: String?) {
        if (clear) {
            try {
                val campaignDb = CampaignDb.getInstance(DatabaseManager.getInstance(SdkController.getInstance().getContext()))
                if (campaignDb != null) {
                    val list = campaignDb.getRequestIds(key)
                    if (list != null && list.isNotEmpty()) {
                        for (item in list) {
                            getInstance().discardRecord(item)
                        }
                    }
                }
                val map = getInstance().getSessions()
                if (map != null && map.size > 0) {
                    val iterator = map.entries.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        if (entry != null && entry.value.isFinished()) {
                            iterator.remove()
                        }
                    }
                }
            } catch (e: Exception) {
                if (MBridgeConstans.DEBUG) e.printStackTrace()
            }
        }
    }

    fun putExtras(key: String, params: ParamsBuilder) {
        extras?.put(key, params)
    }

    fun buildParams(
        adType: Int,
        format: Int,
        unitId: String?,
        includeRequestParams: Boolean,
        requestParams: Int
    ): ParamsBuilder {
        val params = ParamsBuilder()
        try {
            params.put(kotlin.jvm.internal.m_2.b(94, byteArrayOf()), adType)
            params.put(StringDecoder.decode(176, byteArrayOf()), format)
            params.put(kotlin.jvm.internal.m_2.b(112, byteArrayOf()), unitId)
            if (includeRequestParams) {
                params.put(kotlin.jvm.internal.m_2.b(161, byteArrayOf()), requestParams)
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
        return params
    }

    private fun buildConfig(): TrackerConfig? {
        try {
            val maxAge = ConfigProvider.getInstance().getNestedInt(
                kotlin.jvm.internal.m_2.b(18, byteArrayOf(127, 26, 110, 28, 117, 22, 101)),
                kotlin.jvm.internal.m_2.b(133, byteArrayOf()),
                ConfigProvider.getInstance().getInt(StringDecoder.decode(20, byteArrayOf()), 604800000)
            )
            val batchSize = ConfigProvider.getInstance().getNestedInt(kotlin.jvm.internal.m_2.b(85, byteArrayOf()), kotlin.jvm.internal.m_2.b(197, byteArrayOf()), ConfigProvider.getInstance().getInt(kotlin.jvm.internal.m_2.b(111, byteArrayOf()), 50))
            val queueSize = ConfigProvider.getInstance().getNestedInt(kotlin.jvm.internal.m_2.b(154, byteArrayOf()), kotlin.jvm.internal.m_2.b(177, byteArrayOf()), ConfigProvider.getInstance().getInt(StringDecoder.decode(95, byteArrayOf()), 50))
            val timeout = ConfigProvider.getInstance().getNestedInt(kotlin.jvm.internal.m_2.b(242, byteArrayOf()), StringDecoder.decode(71, byteArrayOf()), ConfigProvider.getInstance().getInt(StringDecoder.decode(214, byteArrayOf()), 15000))
            val retry = ConfigProvider.getInstance().getNestedInt(StringDecoder.decode(85, byteArrayOf()), StringDecoder.decode(194, byteArrayOf()), ConfigProvider.getInstance().getInt(kotlin.jvm.internal.m_2.b(48, byteArrayOf()), 2))
            var protocolType = ConfigProvider.getInstance().getNestedInt(StringDecoder.decode(31, byteArrayOf()), StringDecoder.decode(92, byteArrayOf()), ConfigProvider.getInstance().getInt(kotlin.jvm.internal.m_2.b(252, byteArrayOf()), 1))
            // Only protocol types 0 and 1 are supported; anything else falls back to 0
            if (protocolType != 0 && protocolType != 1) protocolType = 0

            return TrackerConfig.ConfigBuilder()
                .setMaxAgeMillis(maxAge)
                .setBatchSize(batchSize)
                .setQueueSize(queueSize)
                .setTimeoutMillis(timeout)
                .setRetryLimit(retry)
                .setStorage(ReportStorage())
                .setCallback(ReportConfig.getCallback())
                .setRequestFactory(ReportRequestFactory())
                .setSender(protocolType, createNetwork(protocolType))
                .build()
        } catch (e: Exception) {
            Logger2.error(StringDecoder.decode(24, byteArrayOf()), kotlin.jvm.internal.m_2.b(72, byteArrayOf()) + e.message)
            return null
        }
    }

    private fun createNetwork(protocolType: Int): EventSender {
        if (protocolType == 1) {
            return EventSender(
                TcpTransport(2),
                DomainHostConfig.getInstance().tcpAnalyticsHost,
                DomainHostConfig.getInstance().analyticsPort
            )
        }
        return EventSender(HttpTransport(), DomainHostConfig.getInstance().AnalyticsHost, 0)
    }

    fun reportCampaign(key: String, camp: CampaignEx?, params: ParamsBuilder?) {
        try {
            var localRid: String? = ""
            var record: ReportMetrics? = null
            if (camp != null) {
                localRid = camp.getLocalRequestId()
                record = sessions[localRid]
            }
            if (record != null) {
                if (listOf(*ReportKeyLists.loadKeys).contains(key)) record = cloneRecord(record)
            } else {
                record = ReportMetrics()
            }
            record!!.updateCampaign(camp)
            record.setKeyPrefix(localRid)
            record.putLoadedResult(key, params)
            sendReport(key, record, null)
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
    }

    fun updateCampaign(key: String, camp: CampaignEx?) {
        try {
            var localRid: String? = ""
            if (camp != null) localRid = camp.getCurrentLocalRid()
            var record = sessions[localRid]
            if (record == null) record = ReportMetrics()
            if (record.getCampaigns() != null && !record.getCampaigns().isEmpty() && camp != null) {
                for (i in 0 until record.getCampaigns().size) {
                    if ((record.getCampaigns()[i] as CampaignEx).getId() == camp.getId()) {
                        record.getCampaigns()[i] = camp
                        break
                    }
                }
            }
            record.updateCampaign(camp)
            record.setKeyPrefix(localRid)
            sendReport(key, record, null)
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
    }

    fun reportCampaigns(key: String, camps: List<CampaignEx>?, params: ParamsBuilder?) {
        try {
            var localRid: String? = ""
            if (camps != null && camps.isNotEmpty()) {
                val first = camps[0]
                if (first != null) localRid = first.getCurrentLocalRid()
            }
            var record = sessions[localRid]
            if (record == null) record = ReportMetrics()
            record.replaceAllCampaigns(camps)
            if (camps != null && camps.isNotEmpty()) record.setKeyPrefix(camps[0].getCurrentLocalRid())
            record.putLoadedResult(key, params)
            sendReport(key, record, null)
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
    }

    fun reportCampaignInfo(data: ReportEventData, camp: CampaignEx?) {
        val params = ParamsBuilder()
        val errorCode = data.getErrorCode()
        params.put(StringDecoder.decode(46, byteArrayOf()), errorCode)
        val errorReason = data.optString(StringDecoder.decode(30, byteArrayOf()), "")
        params.put(kotlin.jvm.internal.m_2.b(235, byteArrayOf()), errorReason)
        val result = data.getResult()
        params.put(StringDecoder.decode(24, byteArrayOf()), result)
        val errorMsg = data.optString(kotlin.jvm.internal.m_2.b(146, byteArrayOf()), "")
        params.put(StringDecoder.decode(214, byteArrayOf()), errorMsg)
        val payload = data.getPayload()
        params.put(StringDecoder.decode(254, byteArrayOf()), payload)
        val performance = data.getPerformance()
        params.put(kotlin.jvm.internal.m_2.b(2, byteArrayOf()), performance)
        getInstance().reportCampaign(data.getEventKey(), camp, params)
    }

    fun reportRecord(key: String, record: ReportMetrics?) {
        try {
            val cache = extras
            if (cache != null && cache.containsKey(key) && record != null) {
                record.putLoadedResult(key, extras[key])
            }
            CampaignMetricsReporter().reportMetrics(key, getTracker(), record, null)
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
    }

    fun reportWithContext(key: String, record: ReportMetrics?, camp: CampaignEx?, context: Context?, callback: MetricsCallback?) {
        try {
            if (TextUtils.isEmpty(key)) return
            var target = record
            if (target == null) target = ReportMetrics()
            val params = ParamsBuilder()
            params.put(kotlin.jvm.internal.m_2.b(166, byteArrayOf()), System.currentTimeMillis())
            if (camp != null) {
                params.put(StringDecoder.decode(187, byteArrayOf()), camp.getId())
                params.put(StringDecoder.decode(179, byteArrayOf()), camp.getLocalRequestId())
                params.put(StringDecoder.decode(172, byteArrayOf()), camp.getRequestId())
                params.put(kotlin.jvm.internal.m_2.b(92, byteArrayOf()), camp.getRequestIdNotice())
                params.put(kotlin.jvm.internal.m_2.b(204, byteArrayOf()), camp.getAdType())
                if (!params.containsKey(StringDecoder.decode(147, byteArrayOf()))) {
                    params.put(kotlin.jvm.internal.m_2.b(85, byteArrayOf()), camp.getCampaignUnitId())
                }
                params.put(kotlin.jvm.internal.m_2.b(53, byteArrayOf()), if (camp.isBidCampaign()) 1 else 0)
                params.put(StringDecoder.decode(2, byteArrayOf()), camp.getBidToken())
            }
            if (context != null) {
                params.put(StringDecoder.decode(254, byteArrayOf()), DeviceUtils.getNetworkType(context))
            }
            target!!.putLoadedResult(key, params)
            sendReport(key, target, callback)
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
    }

    private fun sendReport(key: String, record: ReportMetrics, callback: MetricsCallback?) {
        try {
            if (listOf(*ReportKeyLists.eventKeys).contains(key)) record.markTimestamp(key)
            val cache = extras
            if (cache != null && cache.containsKey(key)) record.putLoadedResult(key, extras[key])
            CampaignMetricsReporter().reportMetrics(key, getTracker(), record, callback)
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
    }

    fun getRecordByKey(key: String?, suffix: String): ReportMetrics? {
        try {
            val fullKey = key + suffix
            if (!TextUtils.isEmpty(fullKey)) {
                val map = sessions
                if (map != null && map.containsKey(fullKey)) return sessions[fullKey]
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
        return null
    }

    fun cloneRecord(record: ReportMetrics?): ReportMetrics? {
        if (record == null) return null
        var cloned: ReportMetrics? = null
        try {
            cloned = record.clone() as ReportMetrics
        } catch (e: CloneNotSupportedException) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
        }
        return cloned
    }

    fun reportJson(json: JSONObject?) {
        try {
            if (json != null && json.length() != 0) {
                val name = json.optString(kotlin.jvm.internal.m_2.b(188, byteArrayOf()))
                if (TextUtils.isEmpty(name)) return
                val event = TrackerEvent(name)
                event.setType(0)
                event.setPriority(0)
                event.setReportType(ReportConfig.getReportPolicy())
                event.setProperties(json)
                val tracker = getInstance().getTracker()
                if (tracker != null && tracker.isStarted) tracker.track(event)
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                val message = StringDecoder.decode(236, byteArrayOf()) + e.message
                Logger2.error(kotlin.jvm.internal.m_2.b(191, byteArrayOf()), message)
            }
        }
    }
}
