package com.mbridge.msdk.video.bt.component

import android.graphics.Rect
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import codec.StringDecoder
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewHolder
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge
import com.mbridge.msdk.video.bt.module.BTBaseView
import com.mbridge.msdk.video.bt.module.MBridgeBTVideoView
import debug.DebugLogger
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import report.ErrorReporter

class BTComponentBridge {

    // Inserts a registered view right after another registered view inside that view's parent.
    fun insertViewAfter(target: Any, data: JSONObject) {
        try {
            val instanceId = data.optString(m_2.b(124, byteArrayOf()))
            val rid = data.optString(StringDecoder.decode(12, byteArrayOf()))
            var actualRid = getRid(rid)
            if (TextUtils.isEmpty(actualRid)) {
                val windVaneWebView = (target as WebViewHolder).webView
                if (windVaneWebView != null) {
                    actualRid = windVaneWebView.rid
                }
            }

            val nativeViewParam = data.optJSONObject(StringDecoder.decode(212, byteArrayOf()))
            if (nativeViewParam == null) {
                sendFailure(target, m_2.b(0, byteArrayOf()))
                return
            }

            val targetRid = nativeViewParam.optString(m_2.b(59, byteArrayOf()))
            val layoutParamsJson = nativeViewParam.optJSONObject(m_2.b(2, byteArrayOf()))

            val viewMap = getViewMap(instanceId, actualRid)
            if (!viewMap.containsKey(rid) || !viewMap.containsKey(targetRid)) {
                sendFailure(target, m_2.b(81, byteArrayOf()))
                Logger2.log(StringDecoder.decode(221, byteArrayOf()), m_2.b(92, byteArrayOf()) + rid)
                return
            }

            val view = viewMap[rid]
            val targetView = viewMap[targetRid]
            if (targetView == null || targetView.parent == null) {
                sendFailure(target, m_2.b(132, byteArrayOf()))
                Logger2.log(m_2.b(176, byteArrayOf()), StringDecoder.decode(220, byteArrayOf()) + rid)
                return
            }

            val parent = targetView.parent as ViewGroup
            val index = parent.indexOfChild(targetView)

            var rect: Rect? = null
            var viewWidth = 0
            var viewHeight = 0

            if (layoutParamsJson == null) {
                if (view is BTBaseView) {
                    rect = view.rect
                    viewWidth = view.viewWidth
                    viewHeight = view.viewHeight
                }
            } else {
                // -999 marks an edge that the caller did not give
                val x = layoutParamsJson.optInt(m_2.b(27, byteArrayOf()), -999)
                val y = layoutParamsJson.optInt(m_2.b(237, byteArrayOf()), -999)
                val w = layoutParamsJson.optInt(m_2.b(196, byteArrayOf()), -999)
                val h = layoutParamsJson.optInt(StringDecoder.decode(58, byteArrayOf()), -999)
                rect = Rect(x, y, w, h)
                viewWidth = layoutParamsJson.optInt(m_2.b(172, byteArrayOf()))
                viewHeight = layoutParamsJson.optInt(m_2.b(2, byteArrayOf()))
            }

            var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            if (parent is FrameLayout) {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            } else if (parent is RelativeLayout) {
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            } else if (parent is LinearLayout) {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            layoutParams = buildLayoutParams(layoutParams, rect, viewWidth, viewHeight)
            parent.addView(view, index + 1, layoutParams)
            sendSuccessCallback(target, rid)
            dispatchEvent(target, StringDecoder.decode(137, byteArrayOf()), rid)
            Logger2.log(
                StringDecoder.decode(100, byteArrayOf()),
                StringDecoder.decode(255, byteArrayOf()) + rid + StringDecoder.decode(122, byteArrayOf()) + targetRid
            )
        } catch (th: Throwable) {
            val builder = ErrorReporter.startMessage(th, this, target)
            val message = DebugLogger.formatError(11, byteArrayOf(), builder, th)
            Logger2.log(m_2.b(98, byteArrayOf()), message)
        }
    }

    // Sends the mute state of a registered video view back to the caller.
    fun getMuteState(target: Any, data: JSONObject) {
        try {
            val instanceId = data.optString(m_2.b(214, byteArrayOf()))
            val rid = data.optString(StringDecoder.decode(218, byteArrayOf()))
            var actualRid = getRid(rid)
            if (TextUtils.isEmpty(actualRid)) {
                val windVaneWebView = (target as WebViewHolder).webView
                if (windVaneWebView != null) {
                    actualRid = windVaneWebView.rid
                }
            }

            val nativeViewParam = data.optJSONObject(StringDecoder.decode(226, byteArrayOf()))
            if (nativeViewParam == null) {
                sendFailure(target, StringDecoder.decode(157, byteArrayOf()))
                return
            }

            val viewMap = getViewMap(instanceId, actualRid)
            if (!viewMap.containsKey(rid)) {
                sendFailure(target, StringDecoder.decode(120, byteArrayOf()))
                Logger2.log(m_2.b(145, byteArrayOf()), m_2.b(152, byteArrayOf()))
                return
            }

            val view = viewMap[rid]
            if (view !is MBridgeBTVideoView) {
                sendFailure(target, StringDecoder.decode(80, byteArrayOf()))
                Logger2.log(m_2.b(57, byteArrayOf()), m_2.b(159, byteArrayOf()))
                return
            }

            val videoAudioState = view.getMute()
            val result = JSONObject()
            result.put(StringDecoder.decode(161, byteArrayOf()), counter)

            val value = JSONObject()
            value.put(m_2.b(184, byteArrayOf()), rid)
            value.put(m_2.b(32, byteArrayOf()), videoAudioState)
            result.put(m_2.b(85, byteArrayOf()), value)

            WindVaneBridge.getInstance().sendSuccess(
                target,
                Base64.encodeToString(result.toString().toByteArray(), Base64.NO_WRAP)
            )
            Logger2.log(m_2.b(48, byteArrayOf()), StringDecoder.decode(206, byteArrayOf()) + videoAudioState)
        } catch (th: Throwable) {
            val builder = ErrorReporter.startMessage(th, this, target)
            val message = DebugLogger.formatCause(5, byteArrayOf(), builder, th)
            Logger2.log(StringDecoder.decode(248, byteArrayOf()), message)
        }
    }

    // Calls playMute on a registered video view and reports the outcome.
    fun handlePlayMute(target: Any, data: JSONObject) {
        try {
            val instanceId = data.optString(m_2.b(124, byteArrayOf()))
            val rid = data.optString(StringDecoder.decode(73, byteArrayOf()))
            var actualRid = getRid(rid)
            if (TextUtils.isEmpty(actualRid)) {
                val windVaneWebView = (target as WebViewHolder).webView
                if (windVaneWebView != null) {
                    actualRid = windVaneWebView.rid
                }
            }

            val nativeViewParam = data.optJSONObject(StringDecoder.decode(91, byteArrayOf()))
            if (nativeViewParam == null) {
                sendFailure(target, m_2.b(65, byteArrayOf()))
                return
            }

            val viewMap = getViewMap(instanceId, actualRid)
            if (!viewMap.containsKey(rid)) {
                sendFailure(target, m_2.b(63, byteArrayOf()))
                Logger2.log(StringDecoder.decode(104, byteArrayOf()), m_2.b(38, byteArrayOf()))
                return
            }

            val view = viewMap[rid]
            if (view !is MBridgeBTVideoView) {
                sendFailure(target, m_2.b(58, byteArrayOf()))
                Logger2.log(m_2.b(233, byteArrayOf()), m_2.b(213, byteArrayOf()))
                return
            }

            if (!view.playMute()) {
                sendFailure(target, StringDecoder.decode(116, byteArrayOf()))
                Logger2.log(m_2.b(253, byteArrayOf()), StringDecoder.decode(247, byteArrayOf()))
                return
            }

            sendSuccessCallback(target, rid)
            Logger2.log(StringDecoder.decode(166, byteArrayOf()), StringDecoder.decode(99, byteArrayOf()))
        } catch (th: Throwable) {
            val builder = ErrorReporter.startMessage(th, this, target)
            val message = DebugLogger.formatError(251, byteArrayOf(), builder, th)
            Logger2.log(m_2.b(205, byteArrayOf()), message)
        }
    }

    companion object {
        private val viewsByRid: ConcurrentHashMap<String, LinkedHashMap<String, View>> =
            ConcurrentHashMap()

        private val ridByInstance = LinkedHashMap<String, String>()

        private var counter = 0

        private var currentRid = ""
    }
}
