/*
 * Turns video-player signals into events fired into a WebView through WindVaneBridge. Each
 * override first runs the superclass, then builds a small JSON object and Base64-encodes its UTF-8
 * bytes with flag 2 (NO_WRAP). It fires the result under an event name chosen for that method.
 * Exceptions are printed rather than thrown, except in sendObjectSignal, which has no try block.
 */
package com.mbridge.msdk.video.signal.impl

import android.util.Base64
import android.webkit.WebView
import codec.StringDecoder
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge
import com.mbridge.msdk.video.module.MBridgeVideoView
import org.json.JSONObject
import text.StringConcat

/**
 * Every event produced by this sender is fired at this one view.
 */
class WebViewSignalSender constructor(
    private val webView: WebView,
) : VideoSignalBase() {

    override fun sendIntSignal(value: Int) {
        super.sendIntSignal(value)
        try {
            val jSONObject = JSONObject()
            jSONObject.put(
                StringDecoder.decode(128, byteArrayOf()),
                value
            )
            WindVaneBridge.getInstance().fireEvent(
                webView,
                StringDecoder.decode(231, byteArrayOf()),
                Base64.encodeToString(
                    jSONObject.toString().toByteArray(),
                    2
                )
            )
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }

    override fun sendIntAndStringSignal(value: Int, value2: String?) {
        super.sendIntAndStringSignal(value, value2)
        try {
            val jSONObject = JSONObject()
            jSONObject.put(
                kotlin.jvm.internal.m_2.b(161, byteArrayOf()),
                value
            )
            jSONObject.put(
                kotlin.jvm.internal.m_2.b(244, byteArrayOf()),
                value2
            )
            // Uses the same event-name string as sendStateSignal; the two differ only in the JSON
            // fields they carry.
            WindVaneBridge.getInstance()
                .fireEvent(
                    webView,
                    kotlin.jvm.internal.m_2.b(64, byteArrayOf()),
                    Base64.encodeToString(
                        jSONObject.toString().toByteArray(),
                        2
                    )
                )
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }

    /**
     * progressInfo must be non-null; a null value throws inside the try block and is only printed,
     * so no event is sent.
     */
    override fun sendProgressSignal(progressInfo: MBridgeVideoView.ProgressInfo?) {
        super.sendProgressSignal(progressInfo)
        try {
            val jSONObject = JSONObject()
            // The payload carries the percentage alongside the raw current and total values, with
            // the raw values as strings.
            jSONObject.put(
                kotlin.jvm.internal.m_2.b(23, byteArrayOf()),
                calculatePercent(progressInfo!!.current, progressInfo.total)
            )
            jSONObject.put(
                StringDecoder.decode(138, byteArrayOf()),
                progressInfo.current.toString() + ""
            )
            jSONObject.put(
                kotlin.jvm.internal.m_2.b(14, byteArrayOf()),
                progressInfo.total.toString() + ""
            )
            WindVaneBridge.getInstance()
                .fireEvent(
                    webView,
                    StringDecoder.decode(110, byteArrayOf()),
                    Base64.encodeToString(
                        jSONObject.toString().toByteArray(),
                        2
                    )
                )
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }


    /**
     * Divides as floats: current 30 and total 120 give 0.25, which AppUtils.formatNumber turns
     * into the returned text. A zero total skips the division, and a formatting failure falls
     * through as well; in both cases the result is the string StringConcat.concat builds from
     * total.
     */
    private fun calculatePercent(current: Int, total: Int): String? {
        if (total != 0) {
            val percent = (current.toFloat() / total).toDouble()
            try {
                return "" + AppUtils.formatNumber(percent)
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
        return StringConcat.concat(total, "")
    }

    /**
     * Only String values are encoded; any other value, including null, fires the event with an
     * empty payload.
     */
    override fun sendObjectSignal(value: Any?) {
        super.sendObjectSignal(value)
        var encodeToString = ""
        if (value != null && value is String) {
            encodeToString =
                Base64.encodeToString(value.toString().toByteArray(), 2)
        }
        // There is no try block here, so any exception thrown while firing reaches the caller.
        WindVaneBridge.getInstance()
            .fireEvent(
                webView,
                kotlin.jvm.internal.m_2.b(237, byteArrayOf()),
                encodeToString
            )
    }

    /**
     * Picks one of four state labels. Type 2 splits on action 1 versus anything else, and any
     * other type splits on action 2 versus anything else; for example, type 1 with action 2 takes
     * the third branch. The label, width and height are nested under one key of the outer object.
     */
    override fun sendStateSignal(type: Int, action: Int, width: Int, height: Int) {
        super.sendStateSignal(type, action, width, height)
        try {
            val jSONObject = JSONObject()
            val jSONObject2 = JSONObject()
            val valueOf = if (type == 2) {
                if (action == 1) {
                    StringDecoder.decode(12, byteArrayOf())
                } else {
                    kotlin.jvm.internal.m_2.b(37, byteArrayOf())
                }
            } else if (action == 2) {
                kotlin.jvm.internal.m_2.b(89, byteArrayOf())
            } else {
                StringDecoder.decode(234, byteArrayOf())
            }
            jSONObject2.put(
                StringDecoder.decode(144, byteArrayOf()),
                valueOf
            )
            jSONObject2.put(
                StringDecoder.decode(160, byteArrayOf()),
                width
            )
            jSONObject2.put(
                StringDecoder.decode(53, byteArrayOf()),
                height
            )
            jSONObject.put(
                kotlin.jvm.internal.m_2.b(179, byteArrayOf()),
                jSONObject2
            )
            WindVaneBridge.getInstance()
                .fireEvent(
                    webView,
                    kotlin.jvm.internal.m_2.b(64, byteArrayOf()),
                    Base64.encodeToString(
                        jSONObject.toString().toByteArray(),
                        2
                    )
                )
        } catch (e2: Exception) {
            // Errors here are printed only when MBridgeConstans.DEBUG is set.
            if (MBridgeConstans.DEBUG) {
                e2.printStackTrace()
            }
        }
    }
}
