/*
 * Relays host lifecycle and configuration events to a WebView page as WindVane events and tracks a
 * small state value. An orientation change sends a JSON object whose entry depends on whether the
 * new orientation is landscape. Pause, resume, destroy and full-screen send events with an empty
 * payload. The state becomes 1 on full screen, 0 on pause, or whatever setState is given, and
 * getState returns it.
 */
package com.mbridge.msdk.video.signal.impl

import android.content.res.Configuration
import android.util.Base64
import android.webkit.WebView
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge
import decoding.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONObject

class WebViewOrientationSignal(private var webView: WebView) : ChannelSourceTask() {
    private var state = 0

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)

        try {
            val json = JSONObject()
            // Any orientation other than landscape, including portrait and undefined, takes the
            // second branch.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                json.put(m_2.b(110, byteArrayOf()), m_2.b(49, byteArrayOf()))
            } else {
                json.put(StringDecoder.decode(11, byteArrayOf()), m_2.b(160, byteArrayOf()))
            }

            // The orientation is sent to the page as Base64-encoded JSON
            val encoded = Base64.encodeToString(json.toString().toByteArray(), 2)
            WindVaneBridge.getInstance().fireEvent(webView, StringDecoder.decode(71, byteArrayOf()), encoded)
        } catch (e: Exception) {
            // Errors while building or sending the event are only printed, so they do not
            // propagate from this block.
            e.printStackTrace()
        }

    }

    override fun onResume() {
        super.onResume()
        WindVaneBridge.getInstance().fireEvent(webView, m_2.b(232, byteArrayOf()), "")
    }

    override fun onPause() {
        super.onPause()
        state = 0
        WindVaneBridge.getInstance().fireEvent(webView, StringDecoder.decode(155, byteArrayOf()), "")
    }

    override fun onDestroy() {
        super.onDestroy()
        WindVaneBridge.getInstance().fireEvent(webView, m_2.b(121, byteArrayOf()), "")
    }

    override fun onFullScreen() {
        super.onFullScreen()
        state = 1
        WindVaneBridge.getInstance().fireEvent(webView, m_2.b(140, byteArrayOf()), "")
    }

    override fun setState(newState: Int) {
        super.setState(newState)
        state = newState
    }

    override fun getState(): Int {
        return state
    }
}
