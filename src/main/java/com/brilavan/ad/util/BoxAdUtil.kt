/*
 * Holds a stored daily counter and opens a chest-box page through ChestBoxService. isNextDay sets
 * a stored int back to 0 once 24 hours have passed since the stored time, then starts a new window
 * from now. showBoxActivity pulls a nested JSON string out of the given json, adds the placement
 * to it and hands it to the service. A logging listener is registered on the first call that
 * reaches the service.
 */
package com.brilavan.ad.util

import android.os.SystemClock
import android.text.TextUtils
import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.router.listener.ChestBoxListener
import com.brilavan.core.common.router.service.ChestBoxService
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import decoding.StringDecoder
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import org.json.JSONObject

object BoxAdUtil {
    private val TAG: String = "BoxAdUtil"

    /**
     * Created and registered once, on the first call that finds the service, and kept for the life
     * of this object.
     */
    private var chestBoxListener: ChestBoxListener? = null

    @JvmStatic
    fun isNextDay() {
        // The default of 0 means the very first check always resets.
        val mTimeCur: Long = MMKVUtils.getLong(StringDecoder.decode(34, byteArrayOf()), 0)
        val now: Long = System.currentTimeMillis()
        // 86400000 ms is 24 hours, counted from the last reset and not from calendar midnight. A
        // reset at 10:00 allows the next one at or after 10:00 the following day.
        if (now >= (mTimeCur + 86400000)) {
            //如果时间大于等于第二天，自动清0
            MMKVUtils.putInt(StringDecoder.decode(211, byteArrayOf()), 0)
            MMKVUtils.putLong(m_2.b(137, byteArrayOf()), now)
        }
    }

    @JvmStatic
    fun showBoxActivity(placement: String?, json: String?) {
        // Null json returns before anything is logged; empty json returns only after the log line.
        if (json == null) {
            LogUtil.d(TAG, m_2.b(55, byteArrayOf()))
            return
        }
        val builder: StringBuilder = StringBuilder()
        StringBuilderAppender.appendTo(157, byteArrayOf(), builder, placement)
        LogUtil.d(TAG, builder.append(StringDecoder.decode(128, byteArrayOf())).append(json).toString())
        if (TextUtils.isEmpty(json)) {
            return
        }
        try {
            // Reads a nested string field with a decoded fallback. If the field equals a decoded
            // marker value, nothing is opened.
            val coinData: String =
                JSONObject(json).optString(StringDecoder.decode(119, byteArrayOf()), StringDecoder.decode(
                    33,
                    byteArrayOf()
                ))
            if (coinData == StringDecoder.decode(80, byteArrayOf())) {
                return
            }
            // The nested value must itself be JSON object text; otherwise the JSONException is
            // caught below and only logged.
            val boxObject: JSONObject = JSONObject(coinData)
            boxObject.put(m_2.b(143, byteArrayOf()), placement)
            val chestBoxService: ChestBoxService? = ManagerService.chestBoxService
            if (chestBoxService == null) {
                LogUtil.d(TAG, StringDecoder.decode(88, byteArrayOf()))
                return
            }
            // Registering only when the field is null keeps repeated calls from adding more
            // callbacks.
            if (chestBoxListener == null) {
                chestBoxListener = ChestBoxLogListener()
                chestBoxService.registerBoxCallback(chestBoxListener)
            }
            LogUtil.d(TAG, m_2.b(151, byteArrayOf()) + boxObject)
            ManagerService.chestBoxService.openBoxPage(boxObject.toString())
        } catch (e: Exception) {
            LogUtil.e(TAG, m_2.b(149, byteArrayOf()) + e)
        }
    }
}
