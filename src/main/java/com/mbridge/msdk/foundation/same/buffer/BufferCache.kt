/*
 * Keeps process-wide in-memory caches keyed by unit id: campaign records per request type, named
 * string maps, bounded string queues, and lists of campaign/request id pairs grouped by ad type.
 * The first three outer maps start as null and are created lazily by their writers, so readers
 * treat null as empty; getCampaigns instead reacts to a null campaign cache by deleting the unit's
 * stored rows through CampaignDb and starting an empty cache. addMetadata fills the typed lists
 * that toJsonArray serializes, and addLimited feeds the queues that getFirstItem and
 * removeFirstItem consume from the front. Most methods return early on empty ids and log
 * exceptions instead of throwing.
 */
package com.mbridge.msdk.foundation.same.buffer

import android.text.TextUtils
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.CampaignDb
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.CampaignRecord
import com.mbridge.msdk.foundation.entity.StringResult
import com.mbridge.msdk.foundation.same.metadata.AdMetadata
import com.mbridge.msdk.foundation.tools.CacheUtils
import com.mbridge.msdk.foundation.tools.Logger2
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder

object BufferCache {

    /**
     * Nested as unit id, then request type, then record; created by the first recordCampaign or by
     * getCampaigns when a CampaignDb instance is available.
     */
    @JvmField var campaignCache: ConcurrentHashMap<String, ConcurrentHashMap<String, CampaignRecord>>? = null
    @JvmField var stringMapCache: ConcurrentHashMap<String, ConcurrentHashMap<String, String>>? = null
    @JvmField var listCache: ConcurrentHashMap<String, CopyOnWriteArrayList<String>>? = null

    /**
     * Lists of AdMetadata keyed by unit id, filled by addMetadata and read by toJsonArray; these
     * are plain HashMaps, which, unlike the ConcurrentHashMaps above, accept a null unit id as a
     * key.
     */
    @JvmField var adCache: MutableMap<String?, MutableList<AdMetadata>> = HashMap()
    @JvmField var offerCache: MutableMap<String?, MutableList<AdMetadata>> = HashMap()
    @JvmField var templateCache: MutableMap<String?, MutableList<AdMetadata>> = HashMap()
    @JvmField var defaultCache: MutableMap<String?, MutableList<AdMetadata>> = HashMap()
    @JvmField var unitCache: MutableMap<String?, MutableList<AdMetadata>> = HashMap()
    @JvmField var videoCache: MutableMap<String?, MutableList<AdMetadata>> = HashMap()
    @JvmField var imageCache: MutableMap<String?, MutableList<AdMetadata>> = HashMap()
    @JvmField var timestamps: MutableMap<String, Long> = HashMap()
    @JvmField var mraidCache: MutableMap<String?, MutableList<AdMetadata>> = HashMap()
    @JvmField var endCardCache: MutableMap<String?, MutableList<AdMetadata>> = HashMap()

    private val TAG = StringDecoder.decode(206, byteArrayOf())

    @JvmStatic
    fun recordCampaign(unitId: String?, reqType: String?, requestId: String?,
                       requestTime: Long, responseTime: Long, timeout: Long, code: String?) {
        val cache = campaignCache ?: ConcurrentHashMap<String, ConcurrentHashMap<String, CampaignRecord>>().also {
            campaignCache = it
        }
        try {
            // ConcurrentHashMap rejects null keys, so a null unitId throws here; the catch below
            // logs it and nothing is recorded.
            if (cache.containsKey(unitId)) {
                cache[unitId]?.let { innerCache ->
                    val record = innerCache[reqType]
                    // A missing request type gets a fresh record holding this single request id.
                    if (record == null) {
                        val newRecord = CampaignRecord().apply {
                            setRequestIds(arrayListOf(requestId))
                            setRequestTime(requestTime)
                            setResponseTime(responseTime)
                            setTimeout(timeout)
                            setCode(code)
                        }
                        // A null reqType throws at the !! and is caught and logged without adding
                        // the record.
                        innerCache[reqType!!] = newRecord
                    } else if (record.getRequestIds() != null) {
                        record.apply {
                            setRequestTime(requestTime)
                            setResponseTime(responseTime)
                            setTimeout(timeout)
                            getRequestIds().add(requestId)
                            setCode(code)
                        }
                    }
                }
            } else {
                val records = arrayListOf(requestId)
                val innerCache = ConcurrentHashMap<String, CampaignRecord>()
                val record = CampaignRecord().apply {
                    setRequestIds(records)
                    setRequestTime(requestTime)
                    setResponseTime(responseTime)
                    setTimeout(timeout)
                    setCode(code)
                }
                innerCache[reqType!!] = record
                // The inner map is filled before it is published under the unit id, so a failure
                // on reqType leaves the outer cache unchanged.
                cache[unitId ?: ""] = innerCache
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, e.message)
        }
    }

    @JvmStatic
    fun getCampaigns(unitId: String?): ConcurrentHashMap<String, CampaignRecord>? {
        val existing = campaignCache
        // With no cache yet, the unit's stored rows are deleted and an empty cache is started, and
        // the call still returns null; if CampaignDb.getInstance gives null, the cache stays null.
        if (existing == null) {
            CampaignDb.getInstance(DatabaseManager.getInstance(SdkController.getInstance().getContext()))?.let {
                it.delete(unitId, "")
                campaignCache = ConcurrentHashMap()
            }
        } else if (existing.containsKey(unitId)) {
            // Returns the live inner map, so callers' changes show up in the cache.
            return existing[unitId]
        }
        return null
    }

    @JvmStatic
    fun getFirstItem(unitId: String?): String {
        // Empty or null unit ids give "" before touching the ConcurrentHashMap, which would reject
        // a null key.
        if (TextUtils.isEmpty(unitId)) return ""
        var result = ""
        val list = listCache
        if (list == null || !list.containsKey(unitId)) return result
        val arr = list[unitId]
        // Only peeks at the head; removeFirstItem pops it, so together they read the queue that
        // addLimited appends to in FIFO order.
        if (arr != null && arr.size > 0) result = arr[0]
        return result
    }

    @JvmStatic
    fun removeFirstItem(unitId: String?) {
        if (TextUtils.isEmpty(unitId)) return
        val list = listCache
        if (list == null || !list.containsKey(unitId)) return
        val arr = list[unitId]
        // An empty or missing list is ignored, so repeated calls after the queue drains do
        // nothing.
        if (arr != null && arr.size > 0) arr.removeAt(0)
    }

    @JvmStatic
    fun removeStringEntry(cacheName: String?, key: String?) {
        if (TextUtils.isEmpty(cacheName)) return
        if (TextUtils.isEmpty(key)) return
        try {
            val cache = stringMapCache
            // A missing outer map or cache name is treated as having nothing to remove.
            if (cache != null && cache.containsKey(cacheName)) {
                cache[cacheName]?.let { map ->
                    if (map.containsKey(key)) map.remove(key)
                }
            }
        } catch (e: Exception) {
            Logger2.debug(TAG, e.message)
        }
    }

    /**
     * Remove a campaign by request id, together with the other records of the unit that share its code.
     * @param unitId campaign unit id
     * @param requestId request id, empty to remove all campaigns under the unit id
     */
    @JvmStatic
    fun removeCampaign(unitId: String?, requestId: String?) {
        if (TextUtils.isEmpty(unitId)) return
        val cache = campaignCache
        if (cache == null || !cache.containsKey(unitId)) return
        // An empty requestId drops every request type of the unit at once.
        if (TextUtils.isEmpty(requestId)) {
            cache.remove(unitId)
        } else {
            cache[unitId]?.let { map ->
                val reqType = map.entries.firstOrNull { it.value.getRequestIds()?.contains(requestId) == true }?.key
                if (reqType != null) {
                    map.remove(reqType)?.let { record ->
                        try {
                            val code = record.getCode()
                            /**
                             * When the removed record has a non-empty code, every remaining
                             * request type with an equal code goes too, e.g. types A and B both
                             * coded X are both removed when an id of A is passed; an empty code
                             * removes only the matched type.
                             */
                            if (!TextUtils.isEmpty(code)) {
                                val iterator = map.entries.iterator()
                                while (iterator.hasNext()) {
                                    val entry = iterator.next()
                                    if (code == entry.value.getCode()) {
                                        // Removing through the iterator is supported on
                                        // ConcurrentHashMap entry sets while iterating.
                                        iterator.remove()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Logger2.debug(TAG, e.message)
                        }
                    }
                }
            }
        }
    }

    /** A unit's stored string value (e.g. its consent), or "". */
    @JvmStatic
    fun getValue(unitId: String?, key: String?): String {
        val result = getStringEntry(unitId, key)
        // Status 1 is set only when the key exists; a found key with a null value still yields "".
        return if (result.getStatus() == 1) result.getValue() ?: "" else ""
    }

    @JvmStatic
    fun getStringEntry(cacheName: String?, key: String?): StringResult {
        // A fresh StringResult is returned as-is for empty arguments, a missing map or a missing
        // key, so callers must check the status.
        val result = StringResult()
        if (TextUtils.isEmpty(cacheName)) return result
        if (TextUtils.isEmpty(key)) return result
        try {
            val cache = stringMapCache
            if (cache != null && cache.containsKey(cacheName)) {
                cache[cacheName]?.let { map ->
                    if (map.containsKey(key)) {
                        result.setStatus(1)
                        result.setValue(map[key])
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.debug(TAG, e.message)
        }
        return result
    }

    // Appends the value and drops leading items once the list grows past maxSize
    @JvmStatic
    fun addLimited(cacheName: String?, value: String?, maxSize: Int) {
        if (TextUtils.isEmpty(value)) return
        if (TextUtils.isEmpty(cacheName)) return
        if (listCache == null) listCache = ConcurrentHashMap()
        try {
            val cache = listCache!!
            var list: CopyOnWriteArrayList<String>
            if (cache.containsKey(cacheName)) {
                list = cache[cacheName]!!
                list.add(value!!)
            } else {
                list = CopyOnWriteArrayList()
                list.add(value!!)
                cache[cacheName!!] = list
            }
            // Trims from the front down to maxSize, e.g. maxSize 3 and 5 items after the append
            // removes the two oldest; at exactly maxSize nothing is removed.
            val toRemove = list.size - maxSize
            if (toRemove >= 0) {
                for (i in 0 until toRemove) {
                    list.removeAt(0)
                }
            }
        } catch (e: Exception) {
            Logger2.debug(TAG, e.message)
        }
    }

    @JvmStatic
    fun putString(cacheName: String?, key: String?, value: String?) {
        if (TextUtils.isEmpty(cacheName)) return
        if (TextUtils.isEmpty(key)) return
        // An empty value is ignored, so it never clears an existing entry; use removeStringEntry
        // for that.
        if (TextUtils.isEmpty(value)) return
        try {
            if (stringMapCache == null) stringMapCache = ConcurrentHashMap()
            val cache = stringMapCache!!
            if (cache.containsKey(cacheName)) {
                val innerMap = cache[cacheName]
                // Covers the inner map being gone between containsKey and get by creating a new
                // one with this entry.
                if (innerMap == null) {
                    cache[cacheName!!] = ConcurrentHashMap<String, String>().apply { this[key!!] = value!! }
                } else {
                    innerMap[key!!] = value!!
                }
            } else {
                cache[cacheName!!] = ConcurrentHashMap<String, String>().apply { this[key!!] = value!! }
            }
        } catch (e: Exception) {
            Logger2.debug(TAG, e.message)
        }
    }

    @JvmStatic
    fun toJsonArray(unitId: String?, type: String?): String {
        val metaList = JSONArray()
        // With no type, the caches are searched in findCacheForKey's order; an unknown type gives
        // null and the result is "[]".
        val cache = if (TextUtils.isEmpty(type)) findCacheForKey(unitId) else getCacheByType(type!!)
        try {
            // The unit id must also pass CacheUtils.isValid, otherwise nothing is written out.
            if (cache != null && CacheUtils.isValid(unitId) && cache.containsKey(unitId)) {
                val list = cache[unitId]
                if (list != null && list.isNotEmpty()) {
                    for (i in list.indices) {
                        val json = JSONObject()
                        // Each element is an object holding the campaign id and the request id,
                        // under keys produced by StringDecoder and m_2.
                        json.put(StringDecoder.decode(12, byteArrayOf()), list[i].getCampaignId())
                        json.put(m_2.b(65, byteArrayOf()), list[i].getRequestId())
                        metaList.put(json)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An exception midway returns the elements added before it.
        return metaList.toString()
    }

    // Returns the first cache that holds an entry for the key
    private fun findCacheForKey(unitId: String?): MutableMap<String?, MutableList<AdMetadata>>? {
        return when {
            // The first cache holding the key wins, so a unit present in both videoCache and
            // imageCache is read from videoCache.
            videoCache.containsKey(unitId) -> videoCache
            imageCache.containsKey(unitId) -> imageCache
            defaultCache.containsKey(unitId) -> defaultCache
            endCardCache.containsKey(unitId) -> endCardCache
            unitCache.containsKey(unitId) -> unitCache
            offerCache.containsKey(unitId) -> offerCache
            mraidCache.containsKey(unitId) -> mraidCache
            templateCache.containsKey(unitId) -> templateCache
            else -> null
        }
    }

    // Keeps at most 20 entries per key, dropping the oldest first
    @JvmStatic
    fun addMetadata(unitId: String?, ad: CampaignEx?, type: String?) {
        // type must be non-null, since the !! sits outside the try; an unrecognized type returns
        // without storing.
        val cache = getCacheByType(type!!) ?: return
        if (ad == null) return
        try {
            // Campaigns with an empty id are skipped.
            if (!TextUtils.isEmpty(ad.getId())) {
                val md = AdMetadata(ad.getId(), ad.getRequestIdNotice())
                if (cache.containsKey(unitId)) {
                    val list = cache[unitId]
                    // At 20 entries the oldest is dropped before appending, e.g. 20 stays 20 with
                    // the new item last.
                    if (list != null && list.size == 20) {
                        list.removeAt(0)
                    }
                    list?.add(md)
                } else {
                    // A unit seen for the first time gets a new list with this entry.
                    cache[unitId] = ArrayList<AdMetadata>().apply { add(md) }
                }
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, e.message, e)
        }
    }

    // Maps a type key to its cache
    private fun getCacheByType(type: String): MutableMap<String?, MutableList<AdMetadata>>? {
        return when {
            // Each branch compares type with a decoded constant; the first equal one selects the
            // cache, and no type maps to endCardCache.
            StringDecoder.decode(168, byteArrayOf()) == type -> offerCache
            StringDecoder.decode(60, byteArrayOf()) == type -> videoCache
            StringDecoder.decode(155, byteArrayOf()) == type -> imageCache
            m_2.b(159, byteArrayOf()) == type -> mraidCache
            StringDecoder.decode(141, byteArrayOf()) == type -> templateCache
            m_2.b(74, byteArrayOf()) == type -> unitCache
            StringDecoder.decode(65, byteArrayOf()) == type -> defaultCache
            else -> null
        }
    }
}
