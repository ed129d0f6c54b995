/*
 * Gathers the state of one ad request report as setters fill it in: identifiers, flags, campaigns,
 * timestamps and per-placement result maps. Result maps are keyed by keyPrefix plus a placement
 * id. buildReportParams turns the current state into a flat parameter map for one report key. It
 * also stores that key as requestKey, which getCachedId and addSettingsInfo read, so building a
 * report changes the record. Campaign lists use CopyOnWriteArrayList, but the hash maps have no
 * locking of their own. Many methods catch exceptions and print them only when
 * MBridgeConstans.DEBUG is true.
 */
package com.mbridge.msdk.foundation.same.report.metrics

import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.error.SdkError
import com.mbridge.msdk.foundation.same.net.HostResolver
import com.mbridge.msdk.setting.SettingManager2

import decoder.StringDecoder

import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.internal.m_2

/**
 * Implementing Cloneable is what lets clone below call Object.clone without it throwing
 * CloneNotSupportedException.
 */
class ReportMetrics : Serializable, Cloneable {

    private var skipped: Boolean = false

    private var requestId: String? = null

    /**
     * When this is null or empty, getCachedId fills it from loadedResults.
     */
    private var cachedId: String? = null

    private var sourceTag: String? = null

    private var appKey: String? = null

    private var format: Int = 0

    private var channel: String? = null

    /**
     * Written by setRequestKey and overwritten by every buildReportParams call with a non-empty
     * key; getCachedId and addSettingsInfo both read it.
     */
    private var requestKey: String? = null

    private var pageSize: Int = 0

    private var adType: Int = 0

    /**
     * Starts at -1, so a record whose setLoadState was never called differs from one set to 0.
     */
    private var loadState: Int = -1

    private var errorInfo: SdkError? = null

    private var preloaded: Boolean = false

    /**
     * Entries are keyed by keyPrefix + placementId and merged by putLoadedResult; getCachedId
     * reads from here.
     */
    private var loadedResults: HashMap<String, MutableMap<String, String>> = HashMap()

    /**
     * Filled with the same prefixed keys as loadedResults; takePendingResult removes entries one
     * at a time.
     */
    private var pendingResults: HashMap<String, MutableMap<String, String>> = HashMap()

    private var sessionId: String? = null

    private var placementId: String? = null

    private var campaign: CampaignEx? = null

    /**
     * Epoch-millisecond start times per key; the type is nullable, so markTimestamp and
     * elapsedSince both check for null first.
     */
    private var timestamps: HashMap<String, Long>? = HashMap()

    /**
     * String templates prepend this to placement ids; if it is set to null, keys begin with the
     * text "null".
     */
    private var keyPrefix: String? = ""

    /**
     * allCampaigns keeps the full set passed to replaceAllCampaigns, and campaigns below keeps the
     * working set; updateCampaign patches both by id.
     */
    private var allCampaigns: CopyOnWriteArrayList<CampaignEx> = CopyOnWriteArrayList()

    private var campaigns: CopyOnWriteArrayList<CampaignEx> = CopyOnWriteArrayList()

    /**
     * Read through isReady when buildReportParams adds the ready flag.
     */
    private var ready: Boolean = false

    private var finished: Boolean = false

    private var flagged: Boolean = false

    private var retryCount: Int = 0
    private var priority: Int = 0
    private var timeout: Int = 0
    /**
     * Nothing here writes to it; getSettingsMap hands out the live map for callers to fill.
     */
    private var settingsMap: HashMap<String, MutableMap<String, String>> = HashMap()
    private var hostName: String? = null

    constructor()

    /**
     * The only place preloaded is set; the no-arg constructor leaves it false, and there is no
     * setter.
     */
    constructor(isPreload: Boolean) {
        this.preloaded = isPreload
    }

    fun setSourceTag(sourceTag: String?) {
        this.sourceTag = sourceTag
    }

    fun getSourceTag(): String? = sourceTag

    fun isPreloaded(): Boolean {
        return preloaded
    }

    fun isFinished(): Boolean = finished

    fun setFinished(finished: Boolean) {
        this.finished = finished
    }

    private var muted = false
    private var resourceType = 0
    private var h3c = 0

    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    fun setResourceType(resourceType: Int) {
        this.resourceType = resourceType
    }

    fun setH3c(h3c: Int) {
        this.h3c = h3c
    }

    /** The record's campaign: its only one. */
    fun setCampaign(campaign: CampaignEx?) {
        // Clearing first leaves this campaign as the only entry, and a null campaign leaves the
        // list empty; allCampaigns is not touched.
        this.campaign = campaign
        campaigns.clear()
        if (campaign != null) campaigns.add(campaign)
    }

    fun setFlagged(flagged: Boolean) {
        this.flagged = flagged
    }

    fun setPlacementId(placementId: String?) {
        this.placementId = placementId
    }

    fun getPlacementId(): String? = placementId

    fun getSkipped() = skipped

    fun setSkipped(skipped: Boolean) {
        this.skipped = skipped
    }

    /**
     * Object.clone is shallow: scalar fields are copied, but the clone shares the same maps,
     * lists, campaign and error objects with this record.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    fun setChannel(channel: String?) {
        this.channel = channel
    }

    fun getChannel(): String? = channel

    fun setRequestId(requestId: String?) {
        this.requestId = requestId
    }

    fun getRequestId(): String? = requestId

    fun setCachedId(cachedId: String?) {
        this.cachedId = cachedId
    }

    fun setAppKey(appKey: String?) {
        this.appKey = appKey
    }

    fun getAppKey(): String? = appKey

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    fun getPageSize(): Int = pageSize

    fun setFormat(format: Int) {
        this.format = format
    }

    fun getFormat(): Int = format

    fun setRetryCount(retryCount: Int) {
        this.retryCount = retryCount
    }

    fun getRetryCount(): Int = retryCount

    fun isReady(): Boolean = ready

    fun setAdType(adType: Int) {
        this.adType = adType
    }

    fun getAdType(): Int = adType

    fun setLoadState(loadState: Int) {
        this.loadState = loadState
    }

    fun getLoadState(): Int = loadState

    fun setErrorInfo(errorInfo: SdkError?) {
        this.errorInfo = errorInfo
    }

    fun getErrorInfo(): SdkError? = errorInfo

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    fun getSessionId(): String? = sessionId

    fun getKeyPrefix(): String? = keyPrefix

    fun setKeyPrefix(keyPrefix: String?) {
        this.keyPrefix = keyPrefix
    }

    /**
     * These getters return the live collections, not copies, so changes made by callers show up in
     * this record.
     */
    fun getSettingsMap(): MutableMap<String, MutableMap<String, String>> = settingsMap

    fun getLoadedResults(): MutableMap<String, MutableMap<String, String>> = loadedResults

    fun getCampaign(): CampaignEx? = campaign

    fun getCampaigns(): MutableList<CampaignEx> = campaigns

    fun getAllCampaigns(): List<CampaignEx> = allCampaigns

    /**
     * Merges the built params into the entry under keyPrefix + placementId, or stores them as a
     * new entry. With prefix "p_" and id "42", a first call with {a=1} stores it under "p_42", and
     * a second call with {a=2,b=3} leaves {a=2,b=3}. A null or empty id, or null params, does
     * nothing.
     */
    fun putLoadedResult(placementId: String?, params: ParamsBuilder?) {
        if (!placementId.isNullOrEmpty() && params != null) {
            try {
                val key = "$keyPrefix$placementId"
                loadedResults?.let {
                    if (it.containsKey(key)) {
                        val builder = it[key]
                        builder?.apply {
                            putAll(params.build())
                        } ?: run {
                            it[key] = params.build()
                        }

                    } else {
                        it[key] = params.build()
                    }
                }
            } catch (e: Exception) {
                if (MBridgeConstans.DEBUG) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Same merge rule as putLoadedResult, applied to pendingResults.
     */
    fun putPendingResult(placementId: String?, params: ParamsBuilder?) {
        if (!placementId.isNullOrEmpty() && params != null) {
            try {
                val key = "$keyPrefix$placementId"
                pendingResults?.let {
                    if (it.containsKey(key)) {
                        val builder = it[key]
                        builder?.apply {
                            putAll(params.build())
                        } ?: run {
                            it[key] = params.build()
                        }
                    } else {
                        it[key] = params.build()
                    }
                }
            } catch (e: Exception) {
                if (MBridgeConstans.DEBUG) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Looks up placementId exactly as given, with no keyPrefix. When the key exists, the entry is
     * removed and returned, so a second call for the same id gets a new empty map.
     */
    fun takePendingResult(placementId: String?): Map<String, String>? {
        val params: MutableMap<String, String> = HashMap()
        return if (pendingResults.containsKey(placementId)) {
            pendingResults.remove(placementId)
        } else params
    }

    /**
     * Missing keys and null or empty ids are ignored.
     */
    fun removeLoadedResult(placementId: String?) {
        if (placementId.isNullOrEmpty()) return
        try {
            val key = "$keyPrefix$placementId"
            loadedResults?.let {
                if (it.containsKey(key)) {
                    it.remove(key)
                }
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Sets campaign even when the argument is null. It then replaces the first element with an
     * equal getId() in allCampaigns and in campaigns. List sizes never change, and a campaign with
     * no matching id is added to neither list.
     */
    fun updateCampaign(campaignEx: CampaignEx?) {
        this.campaign = campaignEx
        if (campaignEx == null) return
        try {
            if (!allCampaigns.isNullOrEmpty()) {
                for (i in 0..allCampaigns.size - 1) {
                    if (allCampaigns[i] != null && allCampaigns[i].getId().equals(campaignEx.getId())) {
                        allCampaigns[i] = campaignEx
                        break
                    }
                }
            }

            if (!this.campaigns.isNullOrEmpty()) {
                for (i in 0..this.campaigns.size - 1) {
                    if (this.campaigns[i] != null && this.campaigns[i].getId().equals(campaignEx.getId())) {
                        this.campaigns[i] = campaignEx
                        break
                    }
                }
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Null or empty input returns early and keeps the current list; otherwise the list is cleared
     * and refilled in the given order. The single campaign field stays as it was.
     */
    fun replaceCampaigns(campaigns: List<CampaignEx>?) {
        try {
            if (campaigns.isNullOrEmpty()) return
            if (!this.campaigns.isNullOrEmpty()) {
                this.campaigns.clear()
            }
            this.campaigns.addAll(campaigns)
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same rule as replaceCampaigns, applied to allCampaigns.
     */
    fun replaceAllCampaigns(campaigns: List<CampaignEx>?) {
        try {
            if (campaigns.isNullOrEmpty()) return
            if (!allCampaigns.isNullOrEmpty()) {
                allCampaigns.clear()
            }
            allCampaigns.addAll(campaigns)
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Marking the same key again overwrites the earlier start time.
     */
    fun markTimestamp(key: String?) {
        if (timestamps == null || key.isNullOrEmpty()) return
        timestamps?.set(key, System.currentTimeMillis())
    }

    /**
     * Returns milliseconds since markTimestamp(key): a mark at 1000 read at 1750 gives 750. An
     * unmarked, null or empty key gives 0, and so does a caught exception.
     */
    fun elapsedSince(key: String?): Long {
        try {
            if (!key.isNullOrEmpty() && timestamps != null && timestamps!!.containsKey(key)) {
                val start = timestamps!![key] ?: 0L
                return System.currentTimeMillis() - start
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
        }
        return 0
    }

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun setRequestKey(requestKey: String?) {
        this.requestKey = requestKey
    }

    // Falls back to the id stored in the loaded results for the current request key
    fun getCachedId(): String? = if (!cachedId.isNullOrEmpty()) {
        cachedId
    } else {
        try {
            if (cachedId.isNullOrEmpty()) {
                val key = "$keyPrefix$requestKey"
                // The lookup key is keyPrefix + requestKey, so the result depends on the last
                // setRequestKey or buildReportParams call.
                if (loadedResults?.containsKey(key) == true) {
                    val params = loadedResults!![key]
                    if (params?.containsKey(StringDecoder.decode(64, byteArrayOf())) == true) {
                        // Once found, the id is kept in cachedId. Later calls return it without
                        // another lookup, even after requestKey changes.
                        cachedId = params[m_2.b(205, byteArrayOf())]
                    }
                }
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
        }
        cachedId
    }

    fun getPriority(): Int {
        return priority
    }

    fun getTimeout(): Int {
        return timeout
    }

    fun setPriority(category: Int) {
        this.priority = category
    }

    fun getHostName(): String? {
        return hostName
    }

    fun setHostName(hostName: String?) {
        this.hostName = hostName
    }

    fun setTimeout(timeout: Int) {
        this.timeout = timeout
    }

    /**
     * Runs only when requestKey equals one decoded constant. It resolves a unit setting from the
     * request id through HostResolver, then adds that setting and the priority SettingManager2
     * gives for it. With null params the resolve still runs, but nothing is added.
     */
    private fun addSettingsInfo(params: ParamsBuilder?) {
        if (m_2.b(220, byteArrayOf()).equals(requestKey)) {
            val unitSetting = HostResolver.resolve(getRequestId())
            params?.apply {
                val priority = SettingManager2.getInstance().getPriority(unitSetting)
                put(StringDecoder.decode(163, byteArrayOf()), priority)
                put(StringDecoder.decode(155, byteArrayOf()), unitSetting)
            }
        }
    }

    /**
     * Returns null for a null or empty key. The key is stored as requestKey before anything else,
     * so getCachedId and addSettingsInfo below see this key.
     */
    fun buildReportParams(key: String?): MutableMap<String, String>? {
        if (key.isNullOrEmpty()) return null
        val builder = ParamsBuilder()
        try {
            requestKey = key
            // A current epoch-millisecond timestamp goes in first, on every call.
            builder.put(m_2.b(61, byteArrayOf()), System.currentTimeMillis())
            // Optional fields are added only when set: strings must be non-empty and format must
            // be non-zero.
            if (getCachedId().isNullOrEmpty().not()) {
                builder.put(m_2.b(162, byteArrayOf()), getCachedId())
            }

            if (format != 0) {
                builder.put(StringDecoder.decode(90, byteArrayOf()), getFormat())
            }
            if (getChannel().isNullOrEmpty().not()) {
                builder.put(m_2.b(161, byteArrayOf()), getChannel())
            }

            if (getRequestId().isNullOrEmpty().not()) {
                builder.put(StringDecoder.decode(235, byteArrayOf()), getRequestId())
            }

            // The early return above means key is non-empty here, so this entry is added on every
            // call.
            if (key.isNullOrEmpty().not()) {
                builder.put(StringDecoder.decode(199, byteArrayOf()), key)
            }

            // Adds one of two decoded flag values, chosen by isReady, but only for keys listed in
            // readyFlagKeys.
            if (ReportKeyLists.readyFlagKeys.asList().contains(key)) {
                builder.put(
                    m_2.b(222, byteArrayOf()),
                    if (isReady()) m_2.b(217, byteArrayOf()) else StringDecoder.decode(134, byteArrayOf())
                )
            }

            // String.contains is a substring test, so any key that appears inside the decoded
            // string matches, not only an equal one. A match adds the error code and built
            // message, plus the unit id and level when the error has a unit id.
            if (m_2.b(102, byteArrayOf()).contains(key)) {
                errorInfo?.apply {
                    builder.put(m_2.b(12, byteArrayOf()), code)
                    builder.put(StringDecoder.decode(35, byteArrayOf()), buildMessage())
                    if (!getUnitId().isNullOrEmpty()) {
                        builder.put(StringDecoder.decode(199, byteArrayOf()), getUnitId())
                        builder.put(m_2.b(197, byteArrayOf()), getLevel())
                    }
                }
            }

            // Same substring test against another decoded string; it adds only the error's level
            // and unit id, and only when the unit id is non-empty.
            if (StringDecoder.decode(225, byteArrayOf()).contains(key)) {
                errorInfo?.let {
                    if (!it.getUnitId().isNullOrEmpty()) {
                        builder.put(StringDecoder.decode(200, byteArrayOf()), it.getLevel())
                        builder.put(m_2.b(184, byteArrayOf()), it.getUnitId())
                    }
                }
            }

            // For format 296, host name, priority, timeout, ad type and page size are added with
            // no emptiness checks.
            if (format == 296) {
                builder.put(StringDecoder.decode(119, byteArrayOf()), getHostName())
                builder.put(StringDecoder.decode(243, byteArrayOf()), getPriority())
                builder.put(StringDecoder.decode(62, byteArrayOf()), getTimeout())
                builder.put(StringDecoder.decode(119, byteArrayOf()), getAdType())
                builder.put(m_2.b(164, byteArrayOf()), getPageSize())
            }

            // Runs last, so its requestKey check sees the key stored at the start of this method.
            addSettingsInfo(builder)
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
        }
        // Also reached after a caught exception, so a failure partway still returns the entries
        // added before it.
        return builder.build()
    }
}
