/*
 * Decides which statistics events to suppress, and refreshes that rule set plus a few server-side
 * config values. requestServerBlackConfig first loads the cached list from MMKV into blackList. It
 * then asks isCanRequestServerBlackConfig whether a network fetch is allowed, which happens at
 * most once per six hours across launches and is decided once per process. The fetch runs on
 * DNThreadPools, replaces and re-caches the list, and stores config flags and texts in MMKV.
 * isBlack reads blackList, while the fetch thread may rewrite it, and this code adds no
 * synchronization.
 */
package com.brilavan.tj.dnstatistics.business

import android.text.TextUtils
import com.brilavan.core.common.net.HttpClient
import com.brilavan.core.common.utils.Base64Util
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.tj.dnstatistics.utils.DNThreadPools
import decoder.StringDecoder
import logformat.DecodedTextFormatter
import logtext.DecodedTextAppender
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DNEventBlackManager private constructor() {

    companion object {
        private var instance: DNEventBlackManager? = null

        @JvmStatic
        fun getInstance(): DNEventBlackManager {
            if (instance == null) {
                instance = DNEventBlackManager()
            }
            return instance!!
        }

    }

    /**
     * Replaced wholesale only when a non-empty array arrives, from cache or server; an empty or
     * missing array keeps the previous entries.
     */
    private var blackList = ArrayList<String>()

    /**
     * Two rules are checked in order: a fixed prefix-plus-suffix pattern that blocks matching ids
     * even if the list is empty, then an exact match against blackList. Each rule logs the id
     * before returning true.
     */
    fun isBlack(eventId: String): Boolean {
        if (eventId.startsWith(StringDecoder.decode(58, byteArrayOf())) && eventId.endsWith(m_2.b(49, byteArrayOf()))) {
            val tag = m_2.b(181, byteArrayOf())
            val builder = StringBuilder()
            DecodedTextFormatter.appendDecodedText(239, byteArrayOf(), builder, eventId)
            LogUtil.i(tag, builder.append(m_2.b(19, byteArrayOf())).toString())
            return true
        }
        if (blackList != null && blackList.contains(eventId)) {
            val tag = StringDecoder.decode(93, byteArrayOf())
            val builder = StringBuilder()
            DecodedTextAppender.appendDecoded(157, byteArrayOf(), builder, eventId)
            LogUtil.i(tag, builder.append(m_2.b(6, byteArrayOf())).toString())
            return true
        }
        return false
    }

    //请求黑名单状态：-1未判断，0不可请求，1可请求
    private var requestState = -1

    /**
     * The first call decides, and requestState keeps that answer for the rest of the process, so
     * later calls never recheck the clock.
     */
    fun isCanRequestServerBlackConfig(): Boolean {
        if (requestState != -1) {
            return requestState == 1
        }
        val currentTimeMillis = System.currentTimeMillis()
        val lastTime = MMKVUtils.getLong(m_2.b(46, byteArrayOf()), 0)
        val tag = m_2.b(57, byteArrayOf())
        val builder = StringBuilder()
        DecodedTextFormatter.appendDecodedNumber(143, byteArrayOf(), builder, currentTimeMillis)
        LogUtil.i(tag, builder.append(StringDecoder.decode(149, byteArrayOf())).append(lastTime).toString())
        // The window is 6*60*60*1000 = 21,600,000 ms. For example, a last request at 10:00 and now
        // 14:00 is 4 h apart, so the fetch is denied. Math.abs also denies it when the clock was
        // set back within six hours, and a stored 0 (never fetched) always allows it.
        if (lastTime != 0L && Math.abs(currentTimeMillis - lastTime) <= 6 * 60 * 60 * 1000) {
            requestState = 0
        } else {
            // The timestamp is saved before the request is sent, so a failed request still counts
            // and blocks another try within the window.
            MMKVUtils.putLong(StringDecoder.decode(223, byteArrayOf()), currentTimeMillis)
            requestState = 1
        }
        return requestState == 1

    }

    fun requestServerBlackConfig() {
        // Loading the cache first lets isBlack work offline and before the server answers.
        val blackListJsonArray = MMKVUtils.getString(m_2.b(88, byteArrayOf()), "")
        if (!TextUtils.isEmpty(blackListJsonArray)) {
            try {
                val blackArray = JSONArray(blackListJsonArray)
                if (blackArray.length() > 0) {
                    blackList.clear()
                    for (i in 0 until blackArray.length()) {
                        blackList.add(blackArray.getString(i))
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        //获取服务器黑名单
        if (isCanRequestServerBlackConfig()) {
            // The network call runs on the pool, so this method returns before the server list is
            // applied.
            DNThreadPools.getInstance().execute(object : Runnable {
                override fun run() {
                    val client = HttpClient()
                    val dataParams = JSONObject()
                    try {
                        dataParams.put(m_2.b(39, byteArrayOf()), Utils.get_appid())
                        dataParams.put(m_2.b(112, byteArrayOf()), Utils.get_prjid())
                        dataParams.put(StringDecoder.decode(26, byteArrayOf()), Utils.getChannel())
                        dataParams.put(m_2.b(107, byteArrayOf()), Utils.get_imei())
                        dataParams.put(StringDecoder.decode(240, byteArrayOf()), Utils.get_oaid())
                        dataParams.put(StringDecoder.decode(162, byteArrayOf()), Utils.get_c_lsn())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    // The parameters are Base64-encoded JSON appended directly to the host URL of
                    // a GET request.
                    val url = Utils.getHostUrl(m_2.b(69, byteArrayOf()), StringDecoder.decode(253, byteArrayOf())) + Base64Util.encode(dataParams.toString())
                    LogUtil.i(StringDecoder.decode(163, byteArrayOf()), m_2.b(255, byteArrayOf()) + url)
                    val response = client.get(url)
                    // Anything other than HTTP 200 with a non-empty body leaves both the list and
                    // the stored config unchanged.
                    if (response.getCode() == 200 && !TextUtils.isEmpty(response.getBody())) {
                        try {
                            LogUtil.i(m_2.b(185, byteArrayOf()), StringDecoder.decode(177, byteArrayOf()) + response.getBody())
                            val responseObj = JSONObject(response.getBody())
                            if (responseObj.has(m_2.b(79, byteArrayOf()))) {
                                val blackListArray = responseObj.getJSONArray(StringDecoder.decode(207, byteArrayOf()))
                                // A non-empty array replaces the in-memory list and is persisted
                                // as the next launch's cache.
                                if (blackListArray != null && blackListArray.length() > 0) {
                                    blackList.clear()
                                    for (i in 0 until blackListArray.length()) {
                                        blackList.add(blackListArray.getString(i))
                                    }
                                    MMKVUtils.putString(m_2.b(158, byteArrayOf()), blackListArray.toString())
                                }
                            }
                            if (responseObj.has(m_2.b(47, byteArrayOf()))) {
                                val configObj = responseObj.optJSONObject(StringDecoder.decode(1, byteArrayOf()))
                                if (configObj != null) {
                                    // optInt yields 0 and optString yields "" for missing keys,
                                    // and those defaults are stored, overwriting earlier values.
                                    val firstFlag = configObj.optInt(StringDecoder.decode(110, byteArrayOf()))
                                    MMKVUtils.putInt(StringDecoder.decode(152, byteArrayOf()), firstFlag)

                                    val secondFlag = configObj.optInt(StringDecoder.decode(72, byteArrayOf()))
                                    MMKVUtils.putInt(StringDecoder.decode(57, byteArrayOf()), secondFlag)

                                    val thirdFlag = configObj.optInt(StringDecoder.decode(32, byteArrayOf()))
                                    MMKVUtils.putInt(m_2.b(248, byteArrayOf()), thirdFlag)

                                    val firstText = configObj.optString(StringDecoder.decode(232, byteArrayOf()))
                                    MMKVUtils.putString(m_2.b(176, byteArrayOf()), firstText)

                                    val secondText = configObj.optString(m_2.b(105, byteArrayOf()))
                                    MMKVUtils.putString(StringDecoder.decode(245, byteArrayOf()), secondText)
                                }
                            }
                        } catch (e: Throwable) {
                            // A parse failure stops further processing; values already written to
                            // MMKV stay.
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }
}
