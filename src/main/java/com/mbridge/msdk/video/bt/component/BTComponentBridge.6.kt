package com.mbridge.msdk.video.bt.component

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.ViewUtils
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewHolder
import com.mbridge.msdk.video.bt.module.BTBaseView
import com.mbridge.msdk.video.bt.module.MBTempContainer
import com.mbridge.msdk.video.bt.module.MBridgeBTContainer
import errors.ErrorMessages
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2
import logging.DebugLogger
import org.json.JSONObject
import strings.StringDecoder

class BTComponentBridge {
    fun hideView(holder: Any, json: JSONObject) {
        try {
            val instanceId = json.optString(StringDecoder.decode(75, byteArrayOf()))
            val viewId = json.optString(StringDecoder.decode(181, byteArrayOf()))

            var rid = getRid(viewId)
            if (TextUtils.isEmpty(rid)) {
                val mWindVaneWebView = (holder as WebViewHolder).webView
                if (mWindVaneWebView != null) rid = mWindVaneWebView.rid
            }

            if (json.optJSONObject(StringDecoder.decode(32, byteArrayOf())) == null) {
                sendFailure(holder, StringDecoder.decode(53, byteArrayOf()))
                return
            }

            val viewMap = getViewMap(instanceId, rid)
            if (viewMap.containsKey(viewId)) {
                val targetView = viewMap[viewId]
                if (targetView != null) {
                    targetView.visibility = View.GONE
                    sendSuccessCallback(holder, viewId)
                    dispatchEvent(holder, m_2.b(27, byteArrayOf()), viewId)
                    Logger2.debug(
                        m_2.b(48, byteArrayOf()),
                        StringDecoder.decode(13, byteArrayOf()) + viewId
                    )
                } else {
                    sendFailure(holder, m_2.b(59, byteArrayOf()))
                    Logger2.debug(
                        StringDecoder.decode(116, byteArrayOf()),
                        StringDecoder.decode(235, byteArrayOf())
                    )
                }
            } else {
                sendFailure(holder, StringDecoder.decode(119, byteArrayOf()))
                Logger2.debug(
                    StringDecoder.decode(111, byteArrayOf()),
                    m_2.b(54, byteArrayOf())
                )
            }
        } catch (e: Throwable) {
            val builder = ErrorMessages.newBuilder(e, this, holder)
            val message = DebugLogger.buildMessage(121, byteArrayOf(), builder, e)
            Logger2.debug(m_2.b(148, byteArrayOf()), message)
        }
    }

    fun setCampaign(holder: Any, json: JSONObject) {
        try {
            val campaignJson = json.optJSONObject(m_2.b(20, byteArrayOf()))
            if (campaignJson == null) {
                sendFailure(holder, m_2.b(196, byteArrayOf()))
                return
            }
            val campaign = CampaignEx.parseCampaignWithBackData(campaignJson)
            if (campaign == null) {
                sendFailure(holder, StringDecoder.decode(28, byteArrayOf()))
                return
            }

            saveCampaignAsync(campaign)

            sendSuccessCallback(holder, "")
        } catch (t: Throwable) {
            sendFailure(holder, t.message)
        }
    }

    // 将子 view 添加到容器中
    fun addViewToContainer2(holder: Any, json: JSONObject) {
        try {
            val instanceId = json.optString(m_2.b(11, byteArrayOf()))
            val viewId = json.optString(m_2.b(183, byteArrayOf()))

            var rid = getRid(viewId)
            if (TextUtils.isEmpty(rid)) {
                val mWindVaneWebView = (holder as WebViewHolder).webView
                if (mWindVaneWebView != null) rid = mWindVaneWebView.rid
            }

            val container = json.optJSONObject(StringDecoder.decode(193, byteArrayOf()))
            if (container == null) {
                sendFailure(holder, m_2.b(65, byteArrayOf()))
                return
            }

            val tempContainerId = container.optString(m_2.b(27, byteArrayOf()))
            val viewMap = getViewMap(instanceId, rid)
            if (viewMap.containsKey(tempContainerId) && viewMap.containsKey(viewId)) {
                val tempContainer = viewMap[viewId] as ViewGroup?
                val subView = viewMap[tempContainerId]
                if (tempContainer == null || subView == null) {
                    sendFailure(holder, m_2.b(3, byteArrayOf()))
                    return
                }

                val rect1 = container.optJSONObject(m_2.b(185, byteArrayOf()))

                if (subView is MBTempContainer) {
                    Logger2.info(
                        StringDecoder.decode(15, byteArrayOf()),
                        StringDecoder.decode(209, byteArrayOf()) + String.format(
                            m_2.b(126, byteArrayOf()),
                            instanceCounter, instanceCount, delayMs, notchBottom, maxCacheSize
                        )
                    )
                    subView.setNotchPadding(
                        instanceCounter, instanceCount, delayMs, notchBottom, maxCacheSize
                    )
                    for (value in viewMap.values) {
                        if (value is MBridgeBTContainer) {
                            ViewUtils.removeFromParent(subView)
                            value.appendSubView(value, subView, rect1)
                            break
                        }
                    }
                } else {
                    val rect: Rect?
                    val width: Int
                    val height: Int
                    if (rect1 == null) {
                        if (subView is BTBaseView) {
                            rect = subView.rect
                            width = subView.viewWidth
                            height = subView.viewHeight
                        } else {
                            rect = null
                            width = 0
                            height = 0
                        }
                    } else {
                        val noRP = -999
                        val left = rect1.optInt(m_2.b(36, byteArrayOf()), noRP)
                        val top = rect1.optInt(StringDecoder.decode(75, byteArrayOf()), noRP)
                        val right = rect1.optInt(m_2.b(75, byteArrayOf()), noRP)
                        val bottom = rect1.optInt(StringDecoder.decode(125, byteArrayOf()), noRP)

                        rect = Rect(left, top, right, bottom)
                        width = rect1.optInt(m_2.b(125, byteArrayOf()))
                        height = rect1.optInt(m_2.b(56, byteArrayOf()))
                    }

                    // 默认填充整个 ViewGroup：width/height 都为 -1
                    var lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(-1, -1)
                    if (tempContainer is FrameLayout) lp =
                        FrameLayout.LayoutParams(-1, -1)
                    else if (tempContainer is RelativeLayout) lp =
                        RelativeLayout.LayoutParams(-1, -1)
                    else if (tempContainer is LinearLayout) lp =
                        LinearLayout.LayoutParams(-1, -1)

                    tempContainer.addView(
                        subView, buildLayoutParams(lp, rect, width, height)
                    )
                }

                sendSuccessCallback(holder, viewId)
                dispatchEvent(holder, StringDecoder.decode(247, byteArrayOf()), viewId)
                Logger2.debug(
                    m_2.b(56, byteArrayOf()),
                    StringDecoder.decode(31, byteArrayOf()) + viewId +
                            m_2.b(101, byteArrayOf()) + tempContainerId
                )
            } else {
                sendFailure(holder, StringDecoder.decode(124, byteArrayOf()))
                Logger2.debug(
                    StringDecoder.decode(104, byteArrayOf()),
                    StringDecoder.decode(119, byteArrayOf())
                )
            }
        } catch (e: Throwable) {
            val builder = ErrorMessages.newBuilder(e, this, holder)
            val message = DebugLogger.buildMessage(4, byteArrayOf(), builder, e)
            Logger2.debug(StringDecoder.decode(213, byteArrayOf()), message)
        }
    }

    fun moveViewToContainer(holder: Any, json: JSONObject) {
        try {
            val instanceId = json.optString(StringDecoder.decode(29, byteArrayOf()))
            val viewId = json.optString(m_2.b(177, byteArrayOf()))

            var rid = getRid(viewId)
            if (TextUtils.isEmpty(rid)) {
                val mWindVaneWebView = (holder as WebViewHolder).webView
                if (mWindVaneWebView != null) rid = mWindVaneWebView.rid
            }

            val container = json.optJSONObject(m_2.b(74, byteArrayOf()))
            if (container == null || TextUtils.isEmpty(instanceId)) {
                sendFailure(holder, m_2.b(18, byteArrayOf()))
                return
            }

            val tempContainerId = container.optString(m_2.b(198, byteArrayOf()))
            val viewMap = getViewMap(instanceId, rid)
            if (viewMap.containsKey(viewId) && viewMap.containsKey(tempContainerId)) {
                val tempContainer = viewMap[tempContainerId] as ViewGroup?
                val subView: View? = viewMap[viewId]
                if (tempContainer == null || subView == null) {
                    sendFailure(holder, StringDecoder.decode(61, byteArrayOf()))
                    return
                }

                val rect1 = container.optJSONObject(StringDecoder.decode(6, byteArrayOf()))
                if (subView is MBTempContainer) {
                    for (value in viewMap.values) {
                        if (value is MBridgeBTContainer) {
                            ViewUtils.removeFromParent(subView)
                            value.appendSubView(value, subView, rect1)
                            break
                        }
                    }
                } else {
                    val rect: Rect?
                    val width: Int
                    val height: Int
                    if (rect1 == null) {
                        if (subView is BTBaseView) {
                            rect = subView.rect
                            width = subView.viewWidth
                            height = subView.viewHeight
                        } else {
                            rect = null
                            width = 0
                            height = 0
                        }
                    } else {
                        val noRP = -999
                        val left = rect1.optInt(m_2.b(20, byteArrayOf()), noRP)
                        val top = rect1.optInt(m_2.b(130, byteArrayOf()), noRP)
                        val right = rect1.optInt(StringDecoder.decode(214, byteArrayOf()), noRP)
                        val bottom = rect1.optInt(StringDecoder.decode(11, byteArrayOf()), noRP)

                        rect = Rect(left, top, right, bottom)
                        width = rect1.optInt(m_2.b(30, byteArrayOf()))
                        height = rect1.optInt(m_2.b(49, byteArrayOf()))
                    }

                    // 默认填充整个 ViewGroup：width/height 都为 -1
                    var lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(-1, -1)
                    if (tempContainer is FrameLayout) lp =
                        FrameLayout.LayoutParams(-1, -1)
                    else if (tempContainer is RelativeLayout) lp =
                        RelativeLayout.LayoutParams(-1, -1)
                    else if (tempContainer is LinearLayout) lp =
                        LinearLayout.LayoutParams(-1, -1)

                    tempContainer.addView(
                        subView, buildLayoutParams(lp, rect, width, height)
                    )
                }

                sendSuccessCallback(holder, viewId)
                dispatchEvent(holder, m_2.b(144, byteArrayOf()), viewId)
                Logger2.debug(
                    m_2.b(74, byteArrayOf()),
                    StringDecoder.decode(125, byteArrayOf()) + tempContainerId +
                            m_2.b(63, byteArrayOf()) + viewId
                )
            } else {
                sendFailure(holder, StringDecoder.decode(65, byteArrayOf()))
                Logger2.debug(
                    StringDecoder.decode(168, byteArrayOf()),
                    StringDecoder.decode(69, byteArrayOf())
                )
            }
        } catch (e: Throwable) {
            val builder = ErrorMessages.newBuilder(e, this, holder)
            val message = DebugLogger.buildMessage(192, byteArrayOf(), builder, e)
            Logger2.debug(m_2.b(7, byteArrayOf()), message)
        }
    }

    companion object {
        private val ridByInstance: LinkedHashMap<String, String> = LinkedHashMap()

        private val viewsByRid: ConcurrentHashMap<String, LinkedHashMap<String, View>> = ConcurrentHashMap()
        private var currentRid: String = ""

        private var instanceCounter = 0
        private var instanceCount = 0
        private var delayMs = 0
        private var notchBottom = 0
        private var maxCacheSize = 0
    }
}
