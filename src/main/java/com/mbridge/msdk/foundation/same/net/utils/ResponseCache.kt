/*
 * Keeps a process-wide, in-memory cache of JSON response bodies and serves them back as successful
 * NetResponses. cacheResponse stores a body once per key, and only for type codes listed in the
 * loaded settings. load builds a key from request parameters and asks getEntry, which applies a
 * global expiry window and sweeps stale entries. Entries of type -1 skip that window and are
 * checked in loadCached against a per-record TTL from SettingManager2. cacheResponse and getEntry
 * share the instance lock, while loadCached removes entries outside it.
 */
package com.mbridge.msdk.foundation.same.net.utils

import android.text.TextUtils
import com.mbridge.msdk.foundation.same.net.NetResponse
import com.mbridge.msdk.foundation.same.net.toolbox.ResponseBody
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.tracker.network.TrackingRequest
import config.ConfigHelper
import decoder.StringDecoder
import logformat.LogFormatter
import valueformat.ValueFormatter
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2
import org.json.JSONObject

class ResponseCache private constructor() {

    /**
     * Holder defers creating the single instance until `instance` is first read, and JVM class
     * initialization creates it exactly once.
     */
    private object InstanceHolder {
        val INSTANCE: ResponseCache = ResponseCache()
    }

    private val tag: String = m_2.b(64, byteArrayOf())
    private val cache: MutableMap<String, CacheEntry> = ConcurrentHashMap<String, CacheEntry>()
    /**
     * Despite the name, this holds milliseconds: a configured 30 seconds becomes 30000.
     */
    private val timeoutsecond: Int
    /**
     * Type codes whose responses cacheResponse may store; filled once in init.
     */
    private val openTypes: MutableList<Int> = ArrayList()

    private class CacheEntry(
        internal var time: Long,
        internal var type: Int,
        internal var body: String
    )

    init {
        // Settings come from ConfigHelper, falling back to SettingManager2's defaults; the !!
        // below assumes those defaults are not null.
        var c = ConfigHelper.load(SettingManager2.getInstance())

        if (c == null) {
            c = SettingManager2.getInstance().getDefaultSettings()
        }

        this.timeoutsecond = c!!.getTimeoutSeconds() * 1000
        if (c.getBlockedTypes() != null && c.getBlockedTypes().size > 0) {
            Logger2.log(
                m_2.b(226, byteArrayOf()),
                StringDecoder.decode(19, byteArrayOf())
            )
            openTypes.addAll(c.getBlockedTypes())
        } else {
            Logger2.log(
                StringDecoder.decode(81, byteArrayOf()),
                StringDecoder.decode(202, byteArrayOf())
            )
            // defaultTypes returns an empty list, so without configured types cacheResponse stores
            // nothing.
            openTypes.addAll(defaultTypes())
        }
    }

    private fun defaultTypes(): MutableList<Int> {
        return Arrays.asList(*arrayOf<Int>())
    }

    @Synchronized
    fun cacheResponse(trimmedKey: String, typeCode: Int, json: String?, now: Long) {
        // First write wins: an existing entry is never replaced here, even if expired, until
        // getEntry or loadCached removes it.
        if (cache.containsKey(trimmedKey)) {
            return
        }

        if (TextUtils.isEmpty(json)) {
            return
        }

        if (openTypes.contains(typeCode)) {
            val builder = StringBuilder()
            builder.append(m_2.b(190, byteArrayOf()))
            builder.append(trimmedKey)
            builder.append(m_2.b(14, byteArrayOf()))
            builder.append(json)
            Logger2.log(StringDecoder.decode(191, byteArrayOf()), builder.toString())

            // json!! cannot fail here because a null or empty json already returned above.
            val cacheEntry = CacheEntry(now, typeCode, json!!)
            cache[trimmedKey] = cacheEntry
        }
    }

    fun load(params: RequestParams): NetResponse<String?>? {
        // Reads the lookup fields: ob defaults to an empty string, uid falls back to a second
        // parameter with two fixed substrings stripped, and t falls back to a fixed text.
        val u = params.getParams().get(StringDecoder.decode(186, byteArrayOf())) as String?
        var ob: String?
        ob = params.getParams().get(m_2.b(20, byteArrayOf())) as String?
        if (TextUtils.isEmpty(ob)) {
            ob = ""
        }
        var uid = params.getParams().get(m_2.b(103, byteArrayOf())) as String?
        if (TextUtils.isEmpty(uid)) {
            uid = params.getParams().get(m_2.b(104, byteArrayOf())) as String?
            if (!TextUtils.isEmpty(uid)) {
                uid = uid!!
                    .replace(StringDecoder.decode(29, byteArrayOf()), "")
                    .replace(m_2.b(79, byteArrayOf()), "")
            }
        }
        var t = params.getParams().get(StringDecoder.decode(68, byteArrayOf())) as String?
        if (TextUtils.isEmpty(t)) {
            t = m_2.b(232, byteArrayOf())
        }

        return loadCached(
            u,
            uid,
            ob,
            params.getParams().get(m_2.b(11, byteArrayOf())) as String?,
            t
        )
    }

    private fun loadCached(
        k: String?,
        uid: String?,
        ob: String?,
        c: String?,
        t: String?
    ): NetResponse<String?>? {
        // cache key built from the request's key, ob, uid and t values
        val keyBuilder = ValueFormatter.newBuilder(k)
        ValueFormatter.appendDecoded(31, byteArrayOf(), keyBuilder, ob)
        ValueFormatter.appendDecoded(196, byteArrayOf(), keyBuilder, uid)
        val trimmedKey = LogFormatter.build(161, byteArrayOf(-2), keyBuilder, t)
        val entry = getEntry(trimmedKey)

        val headers: MutableList<TrackingRequest> = ArrayList()
        headers.add(TrackingRequest(StringDecoder.decode(169, byteArrayOf()), m_2.b(231, byteArrayOf())))

        if (entry != null && !TextUtils.isEmpty(entry.body)) {
            try {
                // Any type but -1 has already passed getEntry's global window, so it is returned
                // at once as status 200. JSONObject re-serializes the body and throws into the
                // catch below if the body is not valid JSON.
                if (entry.type != -1) {
                    return NetResponse.success<String?>(
                        JSONObject(entry.body).toString(),
                        ResponseBody(
                            200,
                            entry.body.toByteArray(),
                            headers
                        )
                    )
                }

                // A type -1 entry is served only when c is empty and t parses to an integer other
                // than 287 or 94. Every other case falls through to the log and null at the
                // bottom.
                if (!TextUtils.isEmpty(c)) {
                    return null
                }

                if (t != null && !TextUtils.isEmpty(t)) {
                    val st = t.toInt()
                    if (st != 287 && st != 94) {
                        val setting = SettingManager2.getInstance().findRecordOrDefault(k, uid)
                        // cacheTtl is in seconds: an entry stored at 1,000,000 ms with a TTL of 60
                        // has a deadline of 1,060,000 ms.
                        val timeout = (entry.time + setting.cacheTtl * 1000)
                        if (System.currentTimeMillis() < timeout) {
                            return NetResponse.success<String?>(
                                JSONObject(entry.body).toString(),
                                ResponseBody(
                                    200,
                                    entry.body.toByteArray(),
                                    headers
                                )
                            )
                        }
                        // Drops the expired type -1 entry without the instance lock, relying on
                        // the map being a ConcurrentHashMap.
                        cache.remove(trimmedKey)
                        return null
                    }
                }
            } catch (e: Exception) {
                // A non-numeric t or a body that is not valid JSON ends here, and the method
                // returns null.
                val message = e.message
                Logger2.log(StringDecoder.decode(64, byteArrayOf()), message)
            }
        }

        Logger2.log(m_2.b(191, byteArrayOf()), StringDecoder.decode(161, byteArrayOf()))
        return null
    }

    private fun getEntry(trimmedKey: String): CacheEntry? {
        // Uses the same lock as cacheResponse, so a lookup and a store never interleave.
        synchronized(this) {
            val builder = StringBuilder()
            builder.append(m_2.b(15, byteArrayOf()))
            builder.append(trimmedKey)
            Logger2.log(m_2.b(205, byteArrayOf()), builder.toString())

            if (cache.containsKey(trimmedKey)) {
                val entry = cache.get(trimmedKey) ?: return null
                // Type -1 entries skip the global window, because loadCached applies their own
                // TTL.
                if (entry.type == -1) {
                    return entry
                }

                // The window is inclusive: with timeoutsecond 30000 and time 100000, the entry is
                // still returned at 130000.
                if (System.currentTimeMillis() <= entry.time + timeoutsecond) {
                    val builder2 = StringBuilder()
                    builder2.append(m_2.b(32, byteArrayOf()))
                    builder2.append(entry.body)
                    Logger2.log(StringDecoder.decode(44, byteArrayOf()), builder2.toString())
                    return entry
                }

                cache.remove(trimmedKey)
                if (cache.size > 0) {
                    // Once the requested key has expired, every other entry older than the window
                    // is removed too, whatever its type. Removing from a ConcurrentHashMap while
                    // iterating it does not throw.
                    for ((key, entry2) in cache) {
                        Logger2.log(
                            StringDecoder.decode(243, byteArrayOf()),
                            StringDecoder.decode(110, byteArrayOf())
                        )
                        if (System.currentTimeMillis() - entry2.time > timeoutsecond) {
                            cache.remove(key)
                        }
                    }
                }
                return null
            }

            return null
        }
    }

    companion object {
        val instance: ResponseCache
            get() = InstanceHolder.INSTANCE
    }
}
