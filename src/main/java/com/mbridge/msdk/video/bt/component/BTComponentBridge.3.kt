package com.mbridge.msdk.video.bt.component

import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewHolder
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneWebView
import com.mbridge.msdk.video.bt.module.MBridgeBTWebView
import errors.ErrorReport
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2
import logging.DebugLogger
import org.json.JSONObject
import strings.StringDecoder

// Bridge handlers that work on the views held for BT component instances.
class BTComponentBridge {

    companion object {
        private var viewMaps = ConcurrentHashMap<String, LinkedHashMap<String, View>>()
        private var idMap = LinkedHashMap<String, String>()
        private var counter = 0
        private var lastKey = ""
    }

    /**
     * 显示视图
     */
    fun showView(sender: Any, params: JSONObject) {
        try {
            val instanceId = params.optString(m_2.b(119, byteArrayOf()))
            val viewId = params.optString(StringDecoder.decode(80, byteArrayOf()))
            var vRid = getRid(viewId)
            if (TextUtils.isEmpty(vRid)) {
                val webView = (sender as WebViewHolder).webView
                if (webView != null) {
                    vRid = webView.rid
                }
            }
            val payload = params.optJSONObject(StringDecoder.decode(127, byteArrayOf()))
            if (payload == null) {
                sendFailure(sender, StringDecoder.decode(247, byteArrayOf()))
                return
            }

            val vViewMap = getViewMap(instanceId, vRid)
            if (vViewMap.containsKey(viewId)) {
                val vTemp = vViewMap[viewId]
                if (vTemp != null) {
                    vTemp.visibility = View.VISIBLE
                    sendSuccessCallback(sender, viewId)
                    dispatchEvent(sender, m_2.b(241, byteArrayOf()), viewId)
                    Logger2.log(m_2.b(254, byteArrayOf()),
                            StringDecoder.decode(36, byteArrayOf()) + viewId)

                } else {
                    sendFailure(sender, StringDecoder.decode(189, byteArrayOf()))
                    Logger2.log(StringDecoder.decode(11, byteArrayOf()),
                            m_2.b(43, byteArrayOf()) + viewId)

                }
            } else {
                sendFailure(sender, StringDecoder.decode(240, byteArrayOf()))
                Logger2.log(m_2.b(198, byteArrayOf()),
                        StringDecoder.decode(72, byteArrayOf()) + viewId)

            }
        } catch (e: Throwable) {
            val builder = ErrorReport.builder(e, this, sender)
            val message = DebugLogger.errorText(63, byteArrayOf(), builder, e)
            Logger2.log(StringDecoder.decode(137, byteArrayOf()), message)

        }
    }

    /**
     * 分发事件
     */
    fun dispatchToWebView(sender: Any, params: JSONObject) {
        try {
            val holder = sender as WebViewHolder
            var rid = ""
            val webView = holder.webView
            if (webView != null) {
                rid = webView.rid
            }
            val instanceId = params.optString(StringDecoder.decode(207, byteArrayOf()))
            val viewId = params.optString(StringDecoder.decode(45, byteArrayOf()))
            val payload = params.optJSONObject(m_2.b(153, byteArrayOf()))
            val animation = payload.optString(StringDecoder.decode(252, byteArrayOf()))
            var animationArgument = payload.optJSONObject(StringDecoder.decode(139, byteArrayOf()))
            animationArgument = animationArgument ?: JSONObject()
            val vViewMap = getViewMap(instanceId, rid)
            if (vViewMap.size > 0) {
                val vTemp = vViewMap[viewId]
                if (vTemp is ViewGroup) {
                    val childCount = vTemp.childCount
                    for (i in 0 until childCount) {
                        val child = vTemp.getChildAt(i)
                        if (child is WindVaneWebView) {
                            WindVaneBridge.getInstance().dispatch(
                                    child, animation,
                                    Base64.encodeToString(
                                            animationArgument.toString().toByteArray(),
                                            Base64.NO_WRAP
                                    )

                            )
                            sendSuccessCallback(sender, viewId)
                            Logger2.log(StringDecoder.decode(70, byteArrayOf()),
                                    StringDecoder.decode(208, byteArrayOf()) + viewId)
                            return
                        }
                    }
                }
                sendFailure(sender, StringDecoder.decode(203, byteArrayOf()))
                Logger2.log(m_2.b(129, byteArrayOf()),
                        m_2.b(32, byteArrayOf()) + viewId)

            } else {
                sendFailure(sender, m_2.b(172, byteArrayOf()))
                Logger2.log(StringDecoder.decode(122, byteArrayOf()),
                        StringDecoder.decode(70, byteArrayOf()))

            }
        } catch (e: Throwable) {
            val builder = ErrorReport.builder(e, this, sender)
            val message = DebugLogger.errorDetail(74, byteArrayOf(), builder, e)
            Logger2.log(StringDecoder.decode(209, byteArrayOf()), message)

        }
    }

    /**
     * 返回上一页
     */
    fun goBack(sender: Any, params: JSONObject) {
        try {
            val instanceId = params.optString(StringDecoder.decode(76, byteArrayOf()))
            val viewId = params.optString(StringDecoder.decode(35, byteArrayOf()))
            var vRid = getRid(viewId)
            if (TextUtils.isEmpty(vRid)) {
                val webView = (sender as WebViewHolder).webView
                if (webView != null) {
                    vRid = webView.rid
                }
            }
            val payload = params.optJSONObject(StringDecoder.decode(62, byteArrayOf()))
            if (payload == null) {
                sendFailure(sender, m_2.b(145, byteArrayOf()))
                return
            }

            val vViewMap = getViewMap(instanceId, vRid)
            if (vViewMap.containsKey(viewId)) {
                val vTemp = vViewMap[viewId]
                if ((vTemp is MBridgeBTWebView)) {
                    val goBackSuccess = vTemp.webviewGoBack()
                    if (goBackSuccess) {
                        sendSuccessCallback(sender, viewId)
                        Logger2.log(m_2.b(79, byteArrayOf()),
                                m_2.b(205, byteArrayOf()) + viewId)

                    } else {
                        sendFailure(sender, m_2.b(207, byteArrayOf()))
                        Logger2.log(StringDecoder.decode(171, byteArrayOf()),
                                StringDecoder.decode(248, byteArrayOf()) + viewId)

                    }
                } else {
                    sendFailure(sender, m_2.b(151, byteArrayOf()))
                    Logger2.log(m_2.b(223, byteArrayOf()),
                            m_2.b(36, byteArrayOf()) + viewId)

                }
            } else {
                sendFailure(sender, StringDecoder.decode(118, byteArrayOf()))
                Logger2.log(StringDecoder.decode(67, byteArrayOf()),
                        StringDecoder.decode(15, byteArrayOf()) + viewId)

            }
        } catch (e: Throwable) {
            val builder = ErrorReport.builder(e, this, sender)
            val message = DebugLogger.errorText(120, byteArrayOf(), builder, e)
            Logger2.log(m_2.b(30, byteArrayOf()), message)

        }
    }

    /**
     * 前进到下一页
     */
    fun goForward(sender: Any, params: JSONObject) {
        try {
            val instanceId = params.optString(StringDecoder.decode(82, byteArrayOf()))
            val viewId = params.optString(StringDecoder.decode(168, byteArrayOf()))
            var vRid = getRid(viewId)
            if (TextUtils.isEmpty(vRid)) {
                val webView = (sender as WebViewHolder).webView
                if (webView != null) {
                    vRid = webView.rid
                }
            }
            val payload = params.optJSONObject(m_2.b(199, byteArrayOf()))
            if (payload == null) {
                sendFailure(sender, StringDecoder.decode(149, byteArrayOf()))
                return
            }

            val vViewMap = getViewMap(instanceId, vRid)
            if (vViewMap.containsKey(viewId)) {
                val vTemp = vViewMap[viewId]
                if ((vTemp is MBridgeBTWebView)) {
                    val goForwardSuccess = vTemp.webviewGoForward()
                    if (goForwardSuccess) {
                        sendSuccessCallback(sender, viewId)
                        Logger2.log(StringDecoder.decode(116, byteArrayOf()),
                                m_2.b(32, byteArrayOf()) + viewId)

                    } else {
                        sendFailure(sender, m_2.b(72, byteArrayOf()))
                        Logger2.log(m_2.b(135, byteArrayOf()),
                                StringDecoder.decode(13, byteArrayOf()) + viewId)

                    }
                } else {
                    sendFailure(sender, m_2.b(175, byteArrayOf()))
                    Logger2.log(StringDecoder.decode(249, byteArrayOf()),
                            StringDecoder.decode(44, byteArrayOf()) + viewId)

                }
            } else {
                sendFailure(sender, StringDecoder.decode(52, byteArrayOf()))
                Logger2.log(m_2.b(222, byteArrayOf()),
                        m_2.b(170, byteArrayOf()) + viewId)

            }
        } catch (e: Throwable) {
            val builder = ErrorReport.builder(e, this, sender)
            val message = DebugLogger.errorDetail(118, byteArrayOf(), builder, e)
            Logger2.log(StringDecoder.decode(5, byteArrayOf()), message)

        }
    }


}
