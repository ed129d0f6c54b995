package com.mbridge.msdk.video.bt.component

import debugging.DebugLogger
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.db.ResourceRecordDao
import com.mbridge.msdk.foundation.download.download.H5DownLoadManager
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.tools.CampaignViewUtil
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewHolder
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneWebView
import com.mbridge.msdk.video.bt.module.MBTempContainer
import com.mbridge.msdk.video.bt.module.MBridgeBTVideoView
import com.mbridge.msdk.video.bt.module.MBridgeBTWebView
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting
import decoding.StringDecoder
import matching.StringMatcher
import formatting.LogFormatter
import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Bridge used by the web component to preload and remove web views and containers,
 * report readiness, and answer resource-status queries.
 */
class BTComponentBridge {

    /**
     * 预加载WebView
     */
    fun preloadWebView(source: Any, params: JSONObject) {
        try {
            val unitId = params.optString(m_2.b(52, byteArrayOf()))
            if (TextUtils.isEmpty(unitId)) {
                sendFailure(source, StringDecoder.decode(137, byteArrayOf()))
                return
            }

            val data = params.optJSONObject(StringDecoder.decode(211, byteArrayOf()))
            val delay = data.optInt(m_2.b(8, byteArrayOf()), 0)
            val fileURL = data.optString(m_2.b(83, byteArrayOf()))
            val filePath = data.optString(StringDecoder.decode(69, byteArrayOf()))
            val html = data.optString(m_2.b(197, byteArrayOf()))

            val rectObj = data.optJSONObject(m_2.b(148, byteArrayOf()))
            // -999 marks an edge that was not given
            var rect = Rect(-999, -999, -999, -999)
            var width = 0
            var height = 0
            if (rectObj != null) {
                rect = Rect(
                    rectObj.optInt(StringDecoder.decode(19, byteArrayOf()), -999),
                    rectObj.optInt(m_2.b(4, byteArrayOf()), -999),
                    rectObj.optInt(StringDecoder.decode(164, byteArrayOf()), -999),
                    rectObj.optInt(m_2.b(170, byteArrayOf()), -999)
                )
                width = rectObj.optInt(StringDecoder.decode(80, byteArrayOf()))
                height = rectObj.optInt(StringDecoder.decode(170, byteArrayOf()))
            }

            val finalRect = rect
            val h = Handler(Looper.getMainLooper())
            h.postDelayed(object : Runnable {
                override fun run() {
                    val holder = source as WebViewHolder
                    val cw: WindVaneWebView? = holder.webView
                    val rid = if (cw != null) { cw.getRid() } else ""
                    val viewMap = getViewMap(unitId, rid)
                    val instanceID = nextId()
                    ridByInstance[instanceID] = rid
                    val view = MBridgeBTWebView(SdkController.getInstance().getContext())
                    viewMap[instanceID] = view
                    view.setInstanceId(instanceID)
                    view.setUnitId(unitId)
                    view.setFileURL(fileURL)
                    view.setFilePath(filePath)
                    view.setHtml(html)
                    view.setRect(finalRect)
                    view.setWebViewRid(rid)
                    view.setCreateWebView(cw)
                    if (width > 0 || height > 0) {
                        view.setLayout(width, height)
                    }
                    view.preload()
                    sendSuccessCallback(source, instanceID)
                    val builder = StringBuilder()
                    val message = LogFormatter.format(181, byteArrayOf(), builder, instanceID)
                    Logger2.log(m_2.b(226, byteArrayOf()), message)
                }
            }, delay.toLong())
        } catch (tr: Throwable) {
            val builder = StringMatcher.newMessageBuilder(tr, this, source)
            val message = DebugLogger.buildMessage(56, byteArrayOf(), builder, tr)
            Logger2.log(m_2.b(167, byteArrayOf()), message)
        }
    }

    /**
     * 移除WebView
     */
    fun removeWebView(source: Any, params: JSONObject) {
        try {
            val unitId = params.optString(m_2.b(37, byteArrayOf()))
            val instanceId = params.optString(StringDecoder.decode(235, byteArrayOf()))
            val data = params.optJSONObject(StringDecoder.decode(245, byteArrayOf()))
            if (data == null || TextUtils.isEmpty(unitId)) {
                sendFailure(source, m_2.b(227, byteArrayOf()))
                return
            }
            var rid = getRid(instanceId)
            if (TextUtils.isEmpty(rid)) {
                val holder = source as WebViewHolder
                val cw = holder.webView
                if (cw != null) { rid = cw.getRid() }
            }
            val viewMap = getViewMap(unitId, rid)
            if (viewMap == null || !viewMap.containsKey(instanceId)) {
                sendFailure(source, StringDecoder.decode(108, byteArrayOf()))
                Logger2.log(StringDecoder.decode(31, byteArrayOf()), m_2.b(117, byteArrayOf()))
                return
            }
            val v = viewMap[instanceId]
            viewMap.remove(instanceId)
            if (v != null && v.getParent() != null) {
                val viewParent = v.getParent() as ViewGroup?
                if (viewParent != null) {
                    viewParent.removeView(v)
                }
                if (v is ViewGroup && v.childCount > 0) {
                    val vp = v
                    val count = vp.childCount
                    for (i in 0 until count) {
                        val childAt = vp.getChildAt(i)
                        if (childAt is MBridgeBTWebView) {
                            viewMap.remove(childAt.instanceId)
                            childAt.onDestory()
                        } else if (childAt is MBridgeBTVideoView) {
                            viewMap.remove(childAt.instanceId)
                            childAt.onDestory()
                        } else if (childAt is MBTempContainer) {
                            viewMap.remove(childAt.getInstanceId())
                            childAt.onDestroy()
                        }
                    }
                }
            }
            if (v is MBTempContainer) {
                v.onDestroy()
            }
            if (v is MBridgeBTWebView) {
                v.onDestory()
            }
            if (v is MBridgeBTVideoView) {
                v.onDestory()
            }
            sendSuccessCallback(source, instanceId)
            dispatchEvent(source, m_2.b(236, byteArrayOf()), instanceId)
            Logger2.log(StringDecoder.decode(60, byteArrayOf()), m_2.b(33, byteArrayOf()) + instanceId)
        } catch (th2: Throwable) {
            sendFailure(source, th2.message)
            Logger2.log(m_2.b(253, byteArrayOf()), StringDecoder.decode(173, byteArrayOf()))
        }
    }

    /**
     * 处理准备就绪
     */
    fun handleReady(source: Any, jsonObject: JSONObject) {
        try {
            jsonObject.optString(StringDecoder.decode(117, byteArrayOf()))
            val instanceId = jsonObject.optString(StringDecoder.decode(119, byteArrayOf()))
            val data = jsonObject.optJSONObject(m_2.b(226, byteArrayOf()))
            if (data == null) {
                sendFailure(source, StringDecoder.decode(52, byteArrayOf()))
                return
            }
            sendSuccessCallback(source, instanceId)
        } catch (th: Throwable) {
            sendFailure(source, th.message)
        }
    }

    /**
     * 查询资源状态
     */
    fun queryResourceStatus(source: Any, jsonObject: JSONObject?) {
        val retObj = JSONObject()
        if (jsonObject == null) {
            try {
                retObj.put(StringDecoder.decode(2, byteArrayOf()), 1)
                retObj.put(m_2.b(65, byteArrayOf()), m_2.b(63, byteArrayOf()))
                WindVaneBridge.getInstance().sendResult(source, Base64.encodeToString(retObj.toString().toByteArray(), 2))
            } catch (e: JSONException) {
                Logger2.log(m_2.b(107, byteArrayOf()), e.message)
            }
            return
        }
        try {
            retObj.put(m_2.b(3, byteArrayOf()), 0)
            retObj.put(m_2.b(194, byteArrayOf()), "")
            val jSONArray = jsonObject.getJSONArray(StringDecoder.decode(121, byteArrayOf()))
            if (jSONArray != null && jSONArray.length() > 0) {
                val jSONArray2 = JSONArray()
                val length = jSONArray.length()
                for (i in 0 until length) {
                    val jSONObject2 = jSONArray.getJSONObject(i)
                    val resourceId = jSONObject2.optString(m_2.b(142, byteArrayOf()), "")
                    val type = jSONObject2.getInt(StringDecoder.decode(195, byteArrayOf()))
                    val jSONObject3 = JSONObject()
                    if (type == 1 && !TextUtils.isEmpty(resourceId)) {
                        val jSONObject4 = JSONObject()
                        val dBManager = ResourceRecordDao.getInstance(DatabaseManager.getInstance(SdkController.getInstance().getContext()))
                        val record = dBManager.find(resourceId)
                        if (record != null) {
                            Logger2.log(m_2.b(172, byteArrayOf()), m_2.b(34, byteArrayOf()))
                            jSONObject4.put(m_2.b(217, byteArrayOf()), 1)
                            jSONObject4.put(m_2.b(32, byteArrayOf()), record.getSize())
                            val path = record.getPath()
                            if (TextUtils.isEmpty(path)) {
                                Logger2.log(m_2.b(186, byteArrayOf()), m_2.b(203, byteArrayOf()))
                                jSONObject4.put(StringDecoder.decode(186, byteArrayOf()), "")
                                jSONObject4.put(StringDecoder.decode(70, byteArrayOf()), "")
                            } else {
                                Logger2.log(m_2.b(193, byteArrayOf()), m_2.b(67, byteArrayOf()))
                                jSONObject4.put(m_2.b(106, byteArrayOf()), path)
                                jSONObject4.put(StringDecoder.decode(120, byteArrayOf()), path)
                            }
                            if (record.getState() == 5) {
                                jSONObject4.put(StringDecoder.decode(136, byteArrayOf()), 1)
                            } else {
                                jSONObject4.put(StringDecoder.decode(199, byteArrayOf()), 0)
                            }
                            jSONObject3.put(resourceId, jSONObject4)
                            jSONArray2.put(jSONObject3)
                        } else {
                            Logger2.log(StringDecoder.decode(72, byteArrayOf()), StringDecoder.decode(86, byteArrayOf()))
                        }
                    } else if (type == 2 && !TextUtils.isEmpty(resourceId)) {
                        val jSONObject5 = JSONObject()
                        jSONObject5.put(m_2.b(154, byteArrayOf()), 2)
                        jSONObject5.put(StringDecoder.decode(15, byteArrayOf()), if (H5DownLoadManager.getInstance().getH5ResAddress(resourceId) == null) "" else H5DownLoadManager.getInstance().getH5ResAddress(resourceId))
                        jSONObject3.put(resourceId, jSONObject5)
                        jSONArray2.put(jSONObject3)
                    } else if (type == 3 && !TextUtils.isEmpty(resourceId)) {
                        var str = ""
                        try {
                            val file = File(resourceId)
                            if (file.exists() && file.isFile() && file.canRead()) {
                                Logger2.log(StringDecoder.decode(45, byteArrayOf()), StringDecoder.decode(143, byteArrayOf()) + resourceId)
                                str = m_2.b(73, byteArrayOf()) + resourceId
                            }
                        } catch (th: Throwable) {
                            if (MBridgeConstans.DEBUG) {
                                th.printStackTrace()
                            }
                        }
                        val jSONObject6 = JSONObject()
                        jSONObject6.put(StringDecoder.decode(48, byteArrayOf()), 3)
                        jSONObject6.put(m_2.b(87, byteArrayOf()), str)
                        jSONObject3.put(resourceId, jSONObject6)
                        jSONArray2.put(jSONObject3)
                    } else if (type == 4 && !TextUtils.isEmpty(resourceId)) {
                        val jSONObject7 = JSONObject()
                        jSONObject7.put(StringDecoder.decode(78, byteArrayOf()), 4)
                        jSONObject7.put(m_2.b(251, byteArrayOf()), if (CampaignViewUtil.resolve(resourceId) == null) "" else CampaignViewUtil.resolve(resourceId))
                        jSONObject3.put(resourceId, jSONObject7)
                        jSONArray2.put(jSONObject3)
                    }
                }
                retObj.put(StringDecoder.decode(181, byteArrayOf()), jSONArray2)
                WindVaneBridge.getInstance().sendResult(source, Base64.encodeToString(retObj.toString().toByteArray(), 2))
                return
            }
            try {
                retObj.put(m_2.b(8, byteArrayOf()), 1)
                retObj.put(m_2.b(224, byteArrayOf()), StringDecoder.decode(36, byteArrayOf()))
                WindVaneBridge.getInstance().sendResult(source, Base64.encodeToString(retObj.toString().toByteArray(), 2))
            } catch (e2: JSONException) {
                Logger2.log(StringDecoder.decode(248, byteArrayOf()), e2.message)
            }
        } catch (th2: Throwable) {
            try {
                retObj.put(StringDecoder.decode(163, byteArrayOf()), 1)
                retObj.put(m_2.b(160, byteArrayOf()), th2.localizedMessage)
                WindVaneBridge.getInstance().sendResult(source, Base64.encodeToString(retObj.toString().toByteArray(), 2))
            } catch (e3: JSONException) {
                Logger2.log(m_2.b(115, byteArrayOf()), e3.message)
            }
        }
    }

    companion object {
        @Volatile
        private var defaultTimeoutMs = 10000
        private var counter = 0
        private var instanceCounter = 0
        private var instanceCount = 0
        private var nextIndex = 1
        private val viewsByRid = ConcurrentHashMap<String, LinkedHashMap<String, View>>()
        private var currentRid = ""
        private val ridByInstance = LinkedHashMap<String, String>()
        private val campaignCache = LinkedHashMap<String, CampaignEx>()
        private val settingCache = LinkedHashMap<String, VideoUnitSetting>()
        private val clickCountById = LinkedHashMap<String, Int>()
    }
}
