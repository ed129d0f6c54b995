/*
 * Receives report requests from web pages and answers each one through WindVaneBridge with a
 * Base64-encoded JSON result sent back to the calling page context. handleRequest first checks the
 * parameter array. Depending on the method name, it either flattens the entries into one string
 * and hands it to the metrics manager through sendReport, or reads up to eleven positional fields
 * and stores them as a ReportEventData row through saveRecord. Every path of handleRequest,
 * including a method name that matches neither branch, ends in exactly one sendResult call. One
 * shared instance is reached through getInstance.
 */
package com.mbridge.msdk.mbsignalcommon.Report

import android.util.Base64
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.db.SignalDao
import com.mbridge.msdk.foundation.entity.ReportEventData
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.tools.LoggerImpl
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder

class ReportBridge {
    companion object {
        private val logTag: String = StringDecoder.decode(221, byteArrayOf())

        @JvmStatic
        fun getInstance(): ReportBridge = InstanceHolder.INSTANCE
    }

    /**
     * These result codes are written into every callback: 0 means success and 1 means a rejected
     * or failed request. They are mutable internal vars, so other code in the module can change
     * what callers receive.
     */
    internal var successCode = 0
    internal var errorCode = 1

    // Holds the lazily created shared instance
    private object InstanceHolder {
        @JvmStatic
        val INSTANCE: ReportBridge = ReportBridge()
    }

    /**
     * A method name that matches neither branch does nothing and is still answered with success.
     * callId is never read.
     */
    fun handleRequest(webViewContext: Any?, methodName: String?, params: JSONArray?, callId: Int) {
        try {
            // Null and empty arrays are rejected here, before either branch indexes into the
            // array.
            if (params == null) {
                sendResult(errorCode, StringDecoder.decode(61, byteArrayOf()), webViewContext)
                return
            }

            val paramCount = params.length()
            if (paramCount == 0) {
                sendResult(errorCode, m_2.b(49, byteArrayOf()), webViewContext)
                return
            }

            if (m_2.b(74, byteArrayOf()).equals(methodName, ignoreCase = true)) {
                // Joins the pair of every entry into one string, the last one without a trailing separator
                val sb = StringBuffer()
                // The loop stops one short of the end so the last entry can be appended without a
                // trailing terminator. For entries A, B, C the result is A's pair plus a
                // terminator, B's pair plus a terminator, then C's pair. An element that is not an
                // object is skipped entirely, so if C is not an object the string ends with B's
                // terminator.
                for (i in 0 until (paramCount - 1)) {
                    val reportItem = params.optJSONObject(i)
                    if (reportItem != null) {
                        val key = reportItem.optString(m_2.b(95, byteArrayOf()))
                        sb.append(key).append(StringDecoder.decode(197, byteArrayOf())).append(reportItem.opt(m_2.b(61, byteArrayOf()))).append(m_2.b(147, byteArrayOf()))
                    }
                }
                // When paramCount is 1 the loop above does not run, and this single entry is the
                // whole string.
                val lastReportItem = params.optJSONObject(paramCount - 1)
                if (lastReportItem != null) {
                    val key = lastReportItem.optString(m_2.b(108, byteArrayOf()))
                    sb.append(key).append(m_2.b(164, byteArrayOf())).append(lastReportItem.opt(StringDecoder.decode(135, byteArrayOf())))
                }
                val data = sb.toString()
                sendReport(data)
            } else if (m_2.b(19, byteArrayOf()).equals(methodName, ignoreCase = true)) {
                // A position falls back to "" or -1 when the array is too short or that element is
                // not an object. However, getString and getInt throw JSONException when an object
                // lacks the key, and the outer catch turns that into an error result. For example,
                // a 3-element array fills textAt0, numberAt1 and numberAt2 from the array and
                // gives the other eight fields their defaults.
                val textAt0 = if (paramCount > 0) params.optJSONObject(0)?.getString(m_2.b(89, byteArrayOf())) ?: "" else ""
                val numberAt1 = if (paramCount > 1) params.optJSONObject(1)?.getInt(StringDecoder.decode(35, byteArrayOf())) ?: -1 else -1
                val numberAt2 = if (paramCount > 2) params.optJSONObject(2)?.getInt(StringDecoder.decode(114, byteArrayOf())) ?: -1 else -1
                val numberAt3 = if (paramCount > 3) params.optJSONObject(3)?.getInt(m_2.b(185, byteArrayOf())) ?: -1 else -1
                val numberAt4 = if (paramCount > 4) params.optJSONObject(4)?.getInt(StringDecoder.decode(144, byteArrayOf())) ?: -1 else -1
                val textAt5 = if (paramCount > 5) params.optJSONObject(5)?.getString(StringDecoder.decode(156, byteArrayOf())) ?: "" else ""
                val textAt6 = if (paramCount > 6) params.optJSONObject(6)?.getString(StringDecoder.decode(68, byteArrayOf())) ?: "" else ""
                val numberAt7 = if (paramCount > 7) params.optJSONObject(7)?.getInt(m_2.b(250, byteArrayOf())) ?: -1 else -1
                val textAt8 = if (paramCount > 8) params.optJSONObject(8)?.getString(m_2.b(234, byteArrayOf())) ?: "" else ""
                val numberAt9 = if (paramCount > 9) params.optJSONObject(9)?.getInt(m_2.b(234, byteArrayOf())) ?: -1 else -1
                val textAt10 = if (paramCount > 10) params.optJSONObject(10)?.getString(StringDecoder.decode(127, byteArrayOf())) ?: "" else ""

                saveRecord(
                    textAt0, numberAt1, numberAt2, numberAt3, numberAt4, textAt5, textAt6,
                    numberAt7, textAt8, numberAt9, textAt10
                )
            }

            // This line is reached even when storing failed, because saveRecord catches and logs
            // its own errors.
            sendResult(successCode, StringDecoder.decode(93, byteArrayOf()), webViewContext)
        } catch (e: Throwable) {
            LoggerImpl.debug(logTag, e.message)
            // If the exception has no message, string concatenation appends the text "null".
            sendResult(errorCode, StringDecoder.decode(53, byteArrayOf()) + e.message, webViewContext)
        }
    }

    /**
     * Passes the flattened string unchanged to the MetricsManager singleton.
     */
    fun sendReport(data: String?) {
        MetricsManager.getInstance().reportEvent(data)
    }

    fun saveRecord(
        textAt0: String?, numberAt1: Int, numberAt2: Int, numberAt3: Int, numberAt4: Int,
        textAt5: String?, textAt6: String?, numberAt7: Int, textAt8: String?,
        numberAt9: Int, textAt10: String?
    ) {
        try {
            // Without an SDK context the record is dropped silently. Insert failures are only
            // logged, so handleRequest never learns of them.
            val context = SdkController.getInstance().getContext()
            if (context != null) {
                val reportEventData = ReportEventData(
                    textAt0, numberAt1, numberAt2, numberAt3, numberAt4, textAt5, textAt6,
                    numberAt7, textAt8, numberAt9, textAt10
                )

                val signalDao = SignalDao.getInstance(DatabaseManager.getInstance(context))
                signalDao.insert(reportEventData)
            }
        } catch (e: Throwable) {
            LoggerImpl.debug(logTag, e.message)
        }
    }

    fun sendResult(resultCode: Int, msg: String?, webViewContext: Any?) {
        try {
            val resultJson = JSONObject()
            // The result object always has two fields, the code and the message. The message field
            // is passed through as given, including null.
            resultJson.put(m_2.b(212, byteArrayOf()), resultCode)
            resultJson.put(StringDecoder.decode(83, byteArrayOf()), msg)
            // Flag 2 is Base64.NO_WRAP, so the payload carries no line breaks. The JSON text is
            // first turned into UTF-8 bytes by toByteArray.
            WindVaneBridge.getInstance().sendCallback(webViewContext, Base64.encodeToString(resultJson.toString().toByteArray(), 2))
        } catch (e: JSONException) {
            // Errors here are only logged, so the page then receives no callback at all.
            LoggerImpl.debug(logTag, e.message)
        } catch (e: Throwable) {
            LoggerImpl.debug(logTag, e.message)
        }
    }
}
