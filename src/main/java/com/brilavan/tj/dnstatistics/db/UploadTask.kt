/*
 * Sends one event record to the statistics server on whatever thread runs it, and stores the
 * record locally when delivery does not succeed. run takes the SDK field object from
 * DNFieldManager and stamps it with device identifiers and the current time. It adds key to
 * params, appends params to an array inside that object, encodes the text through DNDataUtils and
 * posts it. A record counts as delivered only when the HTTP status matches the expected string and
 * the body's code is 200. Any other status, any other code, or any thrown error passes key and the
 * params JSON to DNSQLManager.save.
 */
package com.brilavan.tj.dnstatistics.db

import com.brilavan.core.common.net.HttpClientManager
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.tj.dnstatistics.SystemInformation
import com.brilavan.tj.dnstatistics.business.DNFieldManager
import com.brilavan.tj.dnstatistics.utils.DNDataUtils
import com.brilavan.core.common.utils.DNTimeUtils
import strings.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONObject

/**
 * run writes an extra entry holding key into this map, so the caller's map changes. The copy saved
 * on failure contains that entry unless the failure happens before it is added.
 */
class UploadTask(
    var params: MutableMap<String, Any>,
    var key: String
) : Runnable {
    override fun run() {
        try {
            //request data
            val sdkField: JSONObject = DNFieldManager.getInstance().getSDKField()
            sdkField.put(StringDecoder.decode(41, byteArrayOf()), SystemInformation.getInstance().umid)
            sdkField.put(m_2.b(9, byteArrayOf()), SystemInformation.getInstance().androidId)
            sdkField.put(StringDecoder.decode(139, byteArrayOf()), DNTimeUtils.getInstance().date.time)
            sdkField.put(StringDecoder.decode(170, byteArrayOf()), m_2.b(75, byteArrayOf()))
            // This entry is added before params is wrapped, so key travels inside the uploaded
            // record and inside any copy saved for later.
            params[m_2.b(141, byteArrayOf())] = key
            sdkField.getJSONArray(m_2.b(124, byteArrayOf())).put(JSONObject(params))
            //upload
            val jsonObject = sdkField.toString()
            LogUtil.d(m_2.b(23, byteArrayOf()), StringDecoder.decode(116, byteArrayOf()) + jsonObject)
            val data = DNDataUtils.getInstance().encodeData(jsonObject)
            //上报数据
            val bdUrl = DNDataUtils.getInstance().getBD_URL()
            val response = HttpClientManager.getInstance().postDataSync(bdUrl, data)
            // body is nullable and is forced with !! below, so a matching status with no body
            // throws and ends up in the catch block, which saves the record.
            val body = response.body
            LogUtil.d(
                StringDecoder.decode(23, byteArrayOf()),
                StringDecoder.decode(202, byteArrayOf()) + bdUrl + m_2.b(24, byteArrayOf()) + body
            )
            // The status code is turned into a string and compared with the expected status
            // string. For example, a server error 500 becomes "500", fails the match, and the
            // record is saved.
            if (StringDecoder.decode(68, byteArrayOf()) == response.code.toString() + "") {
                val jsonUpTodayCount = JSONObject(body!!)
                // optInt yields 0 when the field is missing or not numeric, which falls into the
                // else branch and saves the record.
                val code = jsonUpTodayCount.optInt(m_2.b(55, byteArrayOf()))
                val message = jsonUpTodayCount.optString(m_2.b(94, byteArrayOf()))
                when (code) {
                    200 -> {
                        LogUtil.d(
                            m_2.b(153, byteArrayOf()),
                            m_2.b(161, byteArrayOf()) + code + m_2.b(
                                232,
                                byteArrayOf()
                            ) + message
                        )
                    }
                    else -> {
                        // params is saved as it is now, including the key entry, so it can be sent
                        // again later without rebuilding it.
                        DNSQLManager.getInstance().save(key, JSONObject(params).toString())
                        LogUtil.d(
                            StringDecoder.decode(168, byteArrayOf()),
                            StringDecoder.decode(169, byteArrayOf()) + code + StringDecoder.decode(
                                197,
                                byteArrayOf()
                            ) + message
                        )
                    }
                }
            } else {
                DNSQLManager.getInstance().save(key, JSONObject(params).toString())
                LogUtil.d(
                    StringDecoder.decode(108, byteArrayOf()),
                    m_2.b(62, byteArrayOf())
                )
            }
        } catch (throwable: Throwable) {
            // Catching Throwable means errors as well as exceptions lead to a save attempt; an
            // exception thrown by that save itself escapes run.
            throwable.printStackTrace()
            LogUtil.d(m_2.b(38, byteArrayOf()), m_2.b(238, byteArrayOf()) + throwable)
            DNSQLManager.getInstance().save(key, JSONObject(params).toString())
        }
    }
}
