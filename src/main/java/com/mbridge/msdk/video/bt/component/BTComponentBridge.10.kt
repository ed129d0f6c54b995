package com.mbridge.msdk.video.bt.component

import android.graphics.Rect
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.ViewUtils
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewHolder
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge
import com.mbridge.msdk.video.bt.module.BTBaseView
import com.mbridge.msdk.video.bt.module.MBTempContainer
import com.mbridge.msdk.video.bt.module.MBridgeBTContainer
import com.mbridge.msdk.video.bt.module.MBridgeBTLayout
import com.mbridge.msdk.video.bt.module.MBridgeBTVideoView
import com.mbridge.msdk.video.bt.module.MBridgeBTWebView
import com.mbridge.msdk.video.signal.impl.SignalEvents
import com.mbridge.msdk.video.signal.impl.VideoSignalImpl2
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting
import debug.DebugLogger
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import setting.StringMatcher
import strings.StringDecoder

class BTComponentBridge {

    companion object {
        private val cachedStrings: LinkedHashMap<String, String> = LinkedHashMap()
        private val settingCache: LinkedHashMap<String, VideoUnitSetting> = LinkedHashMap()
        private val campaignCache: LinkedHashMap<String, CampaignEx?> = LinkedHashMap()
        private val clickCountById: LinkedHashMap<String, Int> = LinkedHashMap()
        private val viewsByRid: ConcurrentHashMap<String, LinkedHashMap<String, View>> = ConcurrentHashMap()
        private val ridByInstance: LinkedHashMap<String, String?> = LinkedHashMap()

        // Code sent back to the web view on success
        private var counter: Int = 0
        // Code sent back to the web view on failure
        private var defaultStep: Int = 1
        private var currentRid: String = ""
    }

    fun createVideoView(webView: Any, params: JSONObject) {
        try {
            val unitId = params.optString(StringDecoder.decode(142, byteArrayOf()))
            val settings = params.optJSONObject(m_2.b(1, byteArrayOf()))
            if (settings == null || TextUtils.isEmpty(unitId)) {
                sendFailure(webView, m_2.b(84, byteArrayOf()))
                return
            }
            
            val json = settings.optJSONObject(m_2.b(247, byteArrayOf()))
            val campaign = CampaignEx.parseCampaignWithBackData(json)
            
            var reqId: String? = ""
            if (campaign != null && !TextUtils.isEmpty(unitId)) {
                campaign.setCampaignUnitId(unitId)
                reqId = campaign.getRequestId()
            }
            
            val showTime = settings.optInt(m_2.b(82, byteArrayOf()), 0)
            val showMute = settings.optInt(m_2.b(120, byteArrayOf()), 0)
            val showClose = settings.optInt(m_2.b(123, byteArrayOf()), 0)
            val orientation = settings.optInt(StringDecoder.decode(174, byteArrayOf()), 1)
            val progressState = settings.optInt(StringDecoder.decode(120, byteArrayOf()), 0)
            
            val videoView = MBridgeBTVideoView(SdkController.getInstance().getContext())
            
            try {
                val holder = webView as WebViewHolder
                val wv = holder.webView
                val signal: SignalEvents = wv.getObject() as VideoSignalImpl2
                videoView.setAdEvents(signal.getAdEvents())
                videoView.setAdSession(signal.getAdSession())
                videoView.setVideoEvents(signal.getVideoEvents())
            } catch (e1: Exception) {
                Logger2.logError(m_2.b(202, byteArrayOf()), e1.message)
            }
            
            videoView.setCampaign(campaign)
            videoView.setUnitId(unitId)
            videoView.setShowMute(showMute)
            videoView.setShowTime(showTime)
            videoView.setShowClose(showClose)
            videoView.setOrientation(orientation)
            videoView.setProgressBarState(progressState)
            
            val holder = webView as WebViewHolder
            val wv = holder.webView
            if (wv != null) {
                reqId = wv.getRid()
                videoView.setCreateWebView(wv)
            }
            
            val viewMap = getViewMap(unitId, reqId)
            val viewId = nextId()
            ridByInstance[viewId] = reqId
            videoView.setInstanceId(viewId)
            viewMap!![viewId] = videoView
            
            videoView.preLoadData()
            if (campaign == null) {
                sendFailure(webView, StringDecoder.decode(20, byteArrayOf()))
                Logger2.log(StringDecoder.decode(254, byteArrayOf()), m_2.b(155, byteArrayOf()))
            } else {
                sendSuccessCallback(webView, viewId)
                Logger2.log(StringDecoder.decode(142, byteArrayOf()), StringDecoder.decode(15, byteArrayOf()) + viewId)
            }
            
            VideoComponent.getInstance().registerView(viewId, videoView)
        } catch (e: Throwable) {
            val key = StringMatcher.newReportBuilder(e, this, webView)
            val template = DebugLogger.buildMessage(150, byteArrayOf(), key, e)
            Logger2.log(m_2.b(4, byteArrayOf()), template)
        }
    }

    fun putIndex(id: String, index: Int) {
        clickCountById[id] = index
    }

    fun broadcastEvent(webView: Any, params: JSONObject) {
        try {
            val webViewHolder = webView as WebViewHolder
            val wv = webViewHolder.webView
            val reqId = if (wv != null) wv.getRid() else ""
            
            val unitId = params.optString(StringDecoder.decode(38, byteArrayOf()))
            val event = params.optString(m_2.b(170, byteArrayOf()))
            val data = params.optJSONObject(m_2.b(232, byteArrayOf()))
            val viewMap = getViewMap(unitId, reqId)
            
            if (viewMap == null || viewMap.size <= 0) {
                sendFailure(webView, StringDecoder.decode(242, byteArrayOf()))
            } else {
                for (v in viewMap.values) {
                    if (v is MBridgeBTWebView) {
                        v.broadcast(event, data)
                    }
                    if (v is MBridgeBTLayout) {
                        v.broadcast(event, data)
                    }
                }
                sendSuccessCallback(webView, "")
            }
        } catch (e: Throwable) {
            val key = StringMatcher.newReportBuilder(e, this, webView)
            val template = DebugLogger.composeMessage(13, byteArrayOf(), key, e)
            Logger2.log(m_2.b(112, byteArrayOf()), template)
        }
    }

    fun removeInstance(id: String) {
        if (cachedStrings.containsKey(id)) {
            cachedStrings.remove(id)
        }
        if (settingCache.containsKey(id)) {
            settingCache.remove(id)
        }
        if (campaignCache.containsKey(id)) {
            campaignCache.remove(id)
        }
        if (ridByInstance.containsKey(id)) {
            ridByInstance.remove(id)
        }
    }

    // Views are grouped per unit id and request id; a missing group is created on demand.
    @Synchronized
    fun getViewMap(unitId: String?, reqId: String?): LinkedHashMap<String, View>? {
        val key = unitId + StringDecoder.decode(103, byteArrayOf()) + reqId
        if (viewsByRid.containsKey(key)) {
            return viewsByRid[unitId + StringDecoder.decode(97, byteArrayOf()) + reqId]
        }
        val map = LinkedHashMap<String, View>()
        viewsByRid[unitId + m_2.b(168, byteArrayOf()) + reqId] = map
        return map
    }

    fun sendSuccessCallback(webView: Any, id: String) {
        try {
            val json = JSONObject()
            json.put(StringDecoder.decode(225, byteArrayOf()), counter)
            val params = JSONObject()
            params.put(StringDecoder.decode(117, byteArrayOf()), id)
            json.put(StringDecoder.decode(140, byteArrayOf()), params)
            val b64 = Base64.encodeToString(json.toString().toByteArray(), 2)
            WindVaneBridge.getInstance().sendResult(webView, b64)
        } catch (e: Exception) {
            sendFailure(webView, e.message)
            Logger2.log(StringDecoder.decode(167, byteArrayOf()), e.message)
        }
    }

    fun sendFailure(webView: Any, message: String?) {
        try {
            val json = JSONObject()
            json.put(m_2.b(138, byteArrayOf()), defaultStep)
            json.put(StringDecoder.decode(239, byteArrayOf()), message)
            json.put(StringDecoder.decode(196, byteArrayOf()), JSONObject())
            val b64 = Base64.encodeToString(json.toString().toByteArray(), 2)
            WindVaneBridge.getInstance().sendResult(webView, b64)
        } catch (e: Exception) {
            Logger2.log(StringDecoder.decode(134, byteArrayOf()), e.message)
        }
    }

    fun addViewToContainer(webView: Any, params: JSONObject) {
        try {
            val unitId = params.optString(m_2.b(107, byteArrayOf()))
            val viewId = params.optString(m_2.b(171, byteArrayOf()))
            
            var reqId: String? = getRid(viewId)
            if (TextUtils.isEmpty(reqId)) {
                val webViewHolder = webView as WebViewHolder
                val wv = webViewHolder.webView
                if (wv != null) {
                    reqId = wv.getRid()
                }
            }
            
            val data = params.optJSONObject(m_2.b(204, byteArrayOf()))
            if (data == null || TextUtils.isEmpty(unitId)) {
                sendFailure(webView, StringDecoder.decode(65, byteArrayOf()))
                return
            }
            
            val parentId = data.optString(StringDecoder.decode(255, byteArrayOf()))
            val viewMap = getViewMap(unitId, reqId)
            
            if (!viewMap!!.containsKey(viewId) || !viewMap.containsKey(parentId)) {
                sendFailure(webView, StringDecoder.decode(169, byteArrayOf()))
                Logger2.log(m_2.b(149, byteArrayOf()), m_2.b(107, byteArrayOf()))
                return
            }
            
            val parentView = viewMap[parentId] as ViewGroup?
            val view = viewMap[viewId]
            ViewUtils.removeFromParent(view)
            
            if (parentView != null && view != null) {
                val posInfo = data.optJSONObject(StringDecoder.decode(85, byteArrayOf()))
                if (view is MBTempContainer) {
                    for (v in viewMap.values) {
                        if (v is MBridgeBTContainer) {
                            ViewUtils.removeFromParent(view)
                            v.appendSubView(v as MBridgeBTContainer, view as MBTempContainer, posInfo)
                            break
                        }
                    }
                } else {
                    var rect: Rect? = null
                    var width = 0
                    var height = 0
                    
                    if (posInfo == null) {
                        if (view is BTBaseView) {
                            rect = view.getRect()
                            width = view.getViewWidth()
                            height = view.getViewHeight()
                        }
                    } else {
                        rect = Rect(
                            posInfo.optInt(StringDecoder.decode(3, byteArrayOf()), -999),
                            posInfo.optInt(m_2.b(255, byteArrayOf()), -999),
                            posInfo.optInt(m_2.b(193, byteArrayOf()), -999),
                            posInfo.optInt(StringDecoder.decode(38, byteArrayOf()), -999)
                        )
                        width = posInfo.optInt(m_2.b(239, byteArrayOf()))
                        height = posInfo.optInt(m_2.b(208, byteArrayOf()))
                    }
                    
                    var params2: ViewGroup.LayoutParams = ViewGroup.LayoutParams(-1, -1)
                    if (parentView is FrameLayout) {
                        params2 = FrameLayout.LayoutParams(-1, -1)
                    } else if (parentView is RelativeLayout) {
                        params2 = RelativeLayout.LayoutParams(-1, -1)
                    } else if (parentView is LinearLayout) {
                        params2 = LinearLayout.LayoutParams(-1, -1)
                    }
                    
                    params2 = buildLayoutParams(params2, rect, width, height)
                    ViewUtils.removeFromParent(view)
                    parentView.addView(view, params2)
                }
                
                sendSuccessCallback(webView, viewId)
                dispatchEvent(webView, StringDecoder.decode(180, byteArrayOf()), viewId)
                Logger2.log(m_2.b(113, byteArrayOf()), m_2.b(42, byteArrayOf()) + parentId + m_2.b(1, byteArrayOf()) + viewId)
                return
            }
            
            sendFailure(webView, StringDecoder.decode(44, byteArrayOf()))
        } catch (e: Throwable) {
            val key = StringMatcher.newReportBuilder(e, this, webView)
            val template = DebugLogger.buildMessage(7, byteArrayOf(), key, e)
            Logger2.log(m_2.b(204, byteArrayOf()), template)
        }
    }

    fun sendFailure(webView: WebView, message: String?) {
        try {
            val json = JSONObject()
            json.put(StringDecoder.decode(31, byteArrayOf()), defaultStep)
            json.put(m_2.b(5, byteArrayOf()), message)
            json.put(m_2.b(193, byteArrayOf()), JSONObject())
            val b64 = Base64.encodeToString(json.toString().toByteArray(), 2)
            WindVaneBridge.getInstance().sendResult(webView, b64)
        } catch (e: Exception) {
            Logger2.log(m_2.b(120, byteArrayOf()), e.message)
        }
    }

    fun dispatchEvent(webView: Any, event: String, viewId: String) {
        try {
            val json = JSONObject()
            json.put(StringDecoder.decode(133, byteArrayOf()), counter)
            val params = JSONObject()
            params.put(StringDecoder.decode(77, byteArrayOf()), viewId)
            json.put(m_2.b(232, byteArrayOf()), params)
            val b64 = Base64.encodeToString(json.toString().toByteArray(), 2)
            WindVaneBridge.getInstance().fireEvent(webView, event, b64)
        } catch (e: Exception) {
            sendFailure(webView, e.message)
            Logger2.log(m_2.b(38, byteArrayOf()), e.message)
        }
    }

    fun dispatchEvent(webView: WebView, event: String, viewId: String) {
        try {
            val json = JSONObject()
            json.put(m_2.b(41, byteArrayOf()), counter)
            val params = JSONObject()
            params.put(m_2.b(88, byteArrayOf()), viewId)
            json.put(StringDecoder.decode(201, byteArrayOf()), params)
            val b64 = Base64.encodeToString(json.toString().toByteArray(), 2)
            WindVaneBridge.getInstance().fireEvent(webView, event, b64)
        } catch (e: Exception) {
            sendFailure(webView, e.message)
            Logger2.log(StringDecoder.decode(84, byteArrayOf()), e.message)
        }
    }
}
