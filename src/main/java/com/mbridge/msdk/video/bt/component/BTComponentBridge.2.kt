package com.mbridge.msdk.video.bt.component

import appearance.StringDecoder
import logging.DebugLogger
import setting.StringMatcher
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewHolder
import com.mbridge.msdk.video.bt.module.MBridgeBTVideoView
import com.mbridge.msdk.video.bt.module.MBridgeBTWebView
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2
import org.json.JSONObject

class BTComponentBridge {

    companion object {
        private var viewMaps: ConcurrentHashMap<String, LinkedHashMap<String, View>> = ConcurrentHashMap()

        private var ridMap: LinkedHashMap<String, String> = LinkedHashMap()

        private var rid: String = ""
    }

    fun setViewAlpha(setting: Any?, data: JSONObject) {
        try {
            val instance = data.optString(m_2.b(45, byteArrayOf()))
            val id = data.optString(StringDecoder.decode(95, byteArrayOf()))
            var rid = getRid(id)
            // Fall back to the rid of the calling web view
            if (TextUtils.isEmpty(rid)) {
                val webView = (setting as WebViewHolder).webView
                if (webView != null) rid = webView.rid
            }
            val params = data.optJSONObject(m_2.b(224, byteArrayOf()))
            if (params == null) {
                sendFailure(setting, StringDecoder.decode(64, byteArrayOf()))
                return
            }

            val alpha = params.optDouble(m_2.b(119, byteArrayOf()), 1.0).toFloat()
            val viewList = getViewMap(instance, rid)

            if (viewList.containsKey(id)) {
                val view = viewList[id]
                if (view != null) {
                    view.alpha = alpha
                    sendSuccessCallback(setting, id)
                    dispatchEvent(setting, m_2.b(228, byteArrayOf()), id)
                    Logger2.debug(
                        StringDecoder.decode(62, byteArrayOf()),
                        m_2.b(156, byteArrayOf()) + id
                    )
                } else {
                    sendFailure(setting, m_2.b(251, byteArrayOf()))
                    Logger2.debug(
                        m_2.b(77, byteArrayOf()),
                        StringDecoder.decode(15, byteArrayOf()) + id
                    )
                }
            } else {
                sendFailure(setting, m_2.b(152, byteArrayOf()))
                Logger2.debug(
                    m_2.b(143, byteArrayOf()),
                    StringDecoder.decode(35, byteArrayOf()) + id
                )
            }
        } catch (e: Throwable) {
            val builder = StringMatcher.createBuilder(e, this, setting)
            val message = DebugLogger.buildMessage(171, byteArrayOf(), builder, e)
            Logger2.debug(m_2.b(235, byteArrayOf()), message)
        }
    }

    fun setViewBackground(setting: Any?, data: JSONObject) {
        try {
            val instance = data.optString(StringDecoder.decode(149, byteArrayOf()))
            val id = data.optString(m_2.b(208, byteArrayOf()))

            var rid = getRid(id)
            if (TextUtils.isEmpty(rid)) {
                val webView = (setting as WebViewHolder).webView
                if (webView != null) rid = webView.rid
            }

            val params = data.optJSONObject(m_2.b(137, byteArrayOf()))
            if (params == null) {
                sendFailure(setting, StringDecoder.decode(80, byteArrayOf()))
                return
            }
            val bgColor = params.optString(StringDecoder.decode(12, byteArrayOf()))
            if (TextUtils.isEmpty(bgColor)) {
                sendFailure(setting, StringDecoder.decode(89, byteArrayOf()))
                return
            }
            val viewList = getViewMap(instance, rid)
            if (viewList.containsKey(id)) {
                val view = viewList[id]
                if (view != null) {
                    sendSuccessCallback(setting, id)
                    view.setBackgroundColor(Color.parseColor(bgColor))
                    dispatchEvent(setting, StringDecoder.decode(102, byteArrayOf()), id)
                    Logger2.debug(
                        StringDecoder.decode(0, byteArrayOf()),
                        StringDecoder.decode(114, byteArrayOf()) + id
                    )
                } else {
                    sendFailure(setting, StringDecoder.decode(175, byteArrayOf()))
                    Logger2.debug(
                        StringDecoder.decode(67, byteArrayOf()),
                        StringDecoder.decode(46, byteArrayOf()) + id
                    )
                }
            } else {
                sendFailure(setting, m_2.b(152, byteArrayOf()))
                Logger2.debug(
                    m_2.b(255, byteArrayOf()),
                    StringDecoder.decode(202, byteArrayOf()) + id
                )
            }
        } catch (e: Throwable) {
            val builder = StringMatcher.createBuilder(e, this, setting)
            val message = DebugLogger.buildMessage(64, byteArrayOf(), builder, e)
            Logger2.debug(m_2.b(100, byteArrayOf()), message)
        }
    }

    fun setViewLayout(setting: Any?, data: JSONObject) {
        try {
            val instance = data.optString(m_2.b(112, byteArrayOf()))
            val id = data.optString(m_2.b(93, byteArrayOf()))

            var rid = getRid(id)
            if (TextUtils.isEmpty(rid)) {
                val webView = (setting as WebViewHolder).webView
                if (webView != null) rid = webView.rid
            }

            val params = data.optJSONObject(m_2.b(154, byteArrayOf()))
            if (params == null) {
                sendFailure(setting, StringDecoder.decode(228, byteArrayOf()))
                return
            }
            val frame = params.optJSONObject(StringDecoder.decode(162, byteArrayOf()))

            if (frame == null) {
                sendFailure(setting, StringDecoder.decode(60, byteArrayOf()))
                return
            }
            val viewList = getViewMap(instance, rid)
            val left = frame.optInt(StringDecoder.decode(241, byteArrayOf()), -999)
            val top = frame.optInt(m_2.b(4, byteArrayOf()), -999)
            val right = frame.optInt(m_2.b(43, byteArrayOf()), -999)
            val bottom = frame.optInt(m_2.b(142, byteArrayOf()), -999)

            val rect = Rect(left, top, right, bottom)

            val width = frame.optInt(StringDecoder.decode(138, byteArrayOf()))
            val height = frame.optInt(m_2.b(218, byteArrayOf()))
            if (viewList.containsKey(id)) {
                val view = viewList[id]
                if (view != null) {
                    // Views not yet attached keep the frame until they are laid out
                    if (view.parent != null) {
                        val layoutParams = buildLayoutParams(view.layoutParams, rect, width, height)
                        view.layoutParams = layoutParams
                        view.requestLayout()
                    } else {
                        if (view is MBridgeBTWebView) {
                            view.setRect(rect)
                            view.setLayout(width, height)

                        }
                        if (view is MBridgeBTVideoView) {
                            view.setRect(rect)
                            view.setLayout(width, height)
                        }
                    }

                    sendSuccessCallback(setting, id)
                    dispatchEvent(setting, m_2.b(173, byteArrayOf()), id)
                    Logger2.debug(
                        m_2.b(245, byteArrayOf()),
                        StringDecoder.decode(30, byteArrayOf()) + id
                    )
                } else {
                    sendFailure(setting, m_2.b(47, byteArrayOf()))
                    Logger2.debug(m_2.b(9, byteArrayOf()), m_2.b(106, byteArrayOf()))
                }
            } else {
                sendFailure(setting, m_2.b(105, byteArrayOf()))
                Logger2.debug(m_2.b(203, byteArrayOf()), m_2.b(74, byteArrayOf()))
            }

        } catch (e: Throwable) {
            val builder = StringMatcher.createBuilder(e, this, setting)
            val message = DebugLogger.buildMessage(130, byteArrayOf(), builder, e)
            Logger2.debug(
                StringDecoder.decode(229, byteArrayOf()),
                message
            )
        }

    }

    fun setViewScale(setting: Any?, data: JSONObject) {
        try {

            val instance = data.optString(m_2.b(173, byteArrayOf()))

            val id = data.optString(StringDecoder.decode(34, byteArrayOf()))

            var rid = getRid(id)
            if (TextUtils.isEmpty(rid)) {
                val webView = (setting as WebViewHolder).webView
                if (webView != null) rid = webView.rid
            }
            val params = data.optJSONObject(m_2.b(79, byteArrayOf()))
            if (params == null) {
                sendFailure(setting, StringDecoder.decode(220, byteArrayOf()))
                return
            }
            val scaleY = params.optDouble(StringDecoder.decode(12, byteArrayOf()), 1.0)
            val scaleX = params.optDouble(StringDecoder.decode(173, byteArrayOf()), 1.0)
            val viewList = getViewMap(instance, rid)
            if (viewList.containsKey(id)) {
                val view = viewList[id]
                if (view != null) {
                    view.scaleX = scaleX.toFloat()
                    view.scaleY = scaleY.toFloat()
                    sendSuccessCallback(setting, id)
                    dispatchEvent(setting, StringDecoder.decode(161, byteArrayOf()), id)
                    Logger2.debug(m_2.b(246, byteArrayOf()), StringDecoder.decode(248, byteArrayOf()) + id)
                } else {
                    sendFailure(setting, StringDecoder.decode(25, byteArrayOf()))
                    Logger2.debug(StringDecoder.decode(226, byteArrayOf()), m_2.b(141, byteArrayOf()) + id)
                }
            } else {
                sendFailure(setting, StringDecoder.decode(133, byteArrayOf()))
                Logger2.debug(StringDecoder.decode(66, byteArrayOf()), StringDecoder.decode(167, byteArrayOf()) + id)
            }

        } catch (e: Throwable) {
            val builder = StringMatcher.createBuilder(e, this, setting)
            val message = DebugLogger.buildMessage(41, byteArrayOf(), builder, e)
            Logger2.debug(StringDecoder.decode(115, byteArrayOf()), message)
        }

    }
}
