package com.mbridge.msdk.video.bt.component

import logs.DebugLogger
import errors.ErrorHelper
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.video.bt.module.MBTempContainer
import com.mbridge.msdk.video.bt.module.MBridgeBTVideoView
import com.mbridge.msdk.videocommon.entity.UnitConfig
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewHolder

class BTComponentBridge {

    companion object {
        private var slotOne = 0
        private var slotTwo = 0
        private var slotThree = 0
        private var slotFour = 0
        private var slotFive = 0
        private var counter = 0
        @Volatile
        private var defaultTimeout = 10000
        private var delay = 1
        private var waiting = ""
        private val containers = ConcurrentHashMap<String, LinkedHashMap<String, View>>()
        private val records = LinkedHashMap<String, String>()
        private val campaigns = LinkedHashMap<String, CampaignEx>()
        private val rewardMap = LinkedHashMap<String, VideoUnitSetting>()
        private val listener = LinkedHashMap<String, String>()
        private val cache = LinkedHashMap<String, Int>()
        private val queue = LinkedHashMap<String, Activity>()
    }


    fun unmuteVideo(obj: Any, json: JSONObject) {
        try {
            val instanceId = json.optString(m_2.b(102, byteArrayOf()))
            val containerId = json.optString(m_2.b(247, byteArrayOf()))
            val rid = getRid(containerId)
            val rid2 = if (TextUtils.isEmpty(rid)) {
                val webView = (obj as WebViewHolder).webView
                if (webView != null) webView.getRid() else rid
            } else {
                rid
            }
            val payload = json.optJSONObject(e.a_2.a(57, byteArrayOf()))
            if (payload == null) {
                sendFailure(obj, e.a_2.a(6, byteArrayOf()))
                return
            }
            val viewMap = getViewMap(instanceId, rid2)
            if (viewMap.containsKey(containerId)) {
                val view = viewMap[containerId]
                if (view is MBridgeBTVideoView) {
                    if (view.playUnMute()) {
                        sendSuccessCallback(obj, containerId)
                        dispatchEvent(obj, e.a_2.a(87, byteArrayOf()), containerId)
                        Logger2.log(
                            m_2.b(97, byteArrayOf()),
                            e.a_2.a(63, byteArrayOf())
                        )
                    } else {
                        sendSuccessCallback(
                            obj,
                            m_2.b(192, byteArrayOf())
                        )
                        Logger2.log(e.a_2.a(90, byteArrayOf()), m_2.b(36, byteArrayOf()))
                    }
                } else {
                    sendFailure(obj, m_2.b(107, byteArrayOf()))
                    Logger2.log(e.a_2.a(251, byteArrayOf()), e.a_2.a(195, byteArrayOf()))
                }
            } else {
                sendFailure(obj, m_2.b(2, byteArrayOf()))
                Logger2.log(e.a_2.a(73, byteArrayOf()), e.a_2.a(79, byteArrayOf()))
            }
        } catch (th: Throwable) {
            val builder = ErrorHelper.startErrorMessage(th, this, obj)
            val message = DebugLogger.formatError(232, byteArrayOf(), builder, th)
            Logger2.log(
                m_2.b(165, byteArrayOf()),
                message
            )
        }
    }


    fun validateJsonPayload(obj: Any, json: JSONObject) {
        try {
            json.optString(m_2.b(135, byteArrayOf()))
            val payload = json.optJSONObject(e.a_2.a(246, byteArrayOf()))
            if (payload == null) {
                sendFailure(obj, e.a_2.a(195, byteArrayOf()))
            }
        } catch (th: Throwable) {
            sendFailure(obj, th.message)
        }
    }

    fun preloadVideo(obj: Any, json: JSONObject) {
        try {
            val instanceId = json.optString(e.a_2.a(27, byteArrayOf()))
            val containerId = json.optString(e.a_2.a(149, byteArrayOf()))
            val rid = getRid(containerId)
            val rid2 = if (TextUtils.isEmpty(rid)) {
                val webView = (obj as WebViewHolder).webView
                if (webView != null) webView.getRid() else rid
            } else {
                rid
            }
            val payload = json.optJSONObject(e.a_2.a(212, byteArrayOf()))
            if (payload == null) {
                sendFailure(obj, m_2.b(167, byteArrayOf()))
                return
            }
            val viewMap = getViewMap(instanceId, rid2)
            if (viewMap.containsKey(containerId)) {
                val view = viewMap[containerId]
                if (view is MBTempContainer) {
                    view.preload()
                    sendSuccessCallback(obj, containerId)
                } else {
                    sendFailure(obj, e.a_2.a(5, byteArrayOf()))
                }
            } else {
                sendFailure(obj, m_2.b(249, byteArrayOf()))
            }
        } catch (th: Throwable) {
            val builder = ErrorHelper.startErrorMessage(th, this, obj)
            val message = DebugLogger.describeError(138, byteArrayOf(), builder, th)
            Logger2.log(
                m_2.b(142, byteArrayOf()),
                message
            )
        }
    }


    fun removeVideoView(obj: Any, json: JSONObject) {
        try {
            val instanceId = json.optString(e.a_2.a(255, byteArrayOf()))
            val containerId = json.optString(m_2.b(47, byteArrayOf()))
            val rid = getRid(containerId)
            val rid2 = if (TextUtils.isEmpty(rid)) {
                val webView = (obj as WebViewHolder).webView
                if (webView != null) webView.getRid() else rid
            } else {
                rid
            }
            val payload = json.optJSONObject(e.a_2.a(240, byteArrayOf()))
            if (payload == null) {
                sendFailure(obj, m_2.b(94, byteArrayOf()))
                return
            }
            val viewMap = getViewMap(instanceId, rid2)
            if (viewMap.containsKey(containerId)) {
                val view = viewMap[containerId]
                if (view != null && view.parent != null) {
                    val parent = view.parent as ViewGroup?
                    if (parent != null) {
                        parent.removeView(view)
                        sendSuccessCallback(obj, containerId)
                        dispatchEvent(obj, e.a_2.a(207, byteArrayOf()), containerId)
                        Logger2.log(
                            e.a_2.a(233, byteArrayOf()),
                            m_2.b(154, byteArrayOf()) + containerId
                        )
                    } else {
                        sendFailure(obj, m_2.b(158, byteArrayOf()))
                        Logger2.log(e.a_2.a(100, byteArrayOf()), e.a_2.a(208, byteArrayOf()) + containerId)
                    }
                } else {
                    sendFailure(obj, e.a_2.a(14, byteArrayOf()))
                    Logger2.log(m_2.b(225, byteArrayOf()), m_2.b(166, byteArrayOf()) + containerId)
                }
            } else {
                sendFailure(obj, m_2.b(198, byteArrayOf()))
                Logger2.log(
                    m_2.b(51, byteArrayOf()),
                    e.a_2.a(26, byteArrayOf()) + containerId
                )
            }
        } catch (th: Throwable) {
            val builder = ErrorHelper.startErrorMessage(th, this, obj)
            val message = DebugLogger.formatError(79, byteArrayOf(), builder, th)
            Logger2.log(
                m_2.b(112, byteArrayOf()),
                message
            )
        }
    }

    fun setRewardInfo(obj: Any, json: JSONObject) {
        var rid = ""
        try {
            val webView = (obj as WebViewHolder).webView
            if (webView != null) {
                rid = webView.getRid()
            }
            val instanceId = json.optString(m_2.b(73, byteArrayOf()))
            val containerId = json.optString(m_2.b(60, byteArrayOf()))
            val settings = json.optJSONObject(m_2.b(30, byteArrayOf()))
            val userId = settings.optString(e.a_2.a(191, byteArrayOf()))
            val campaignExpired = settings.optBoolean(m_2.b(88, byteArrayOf()))
            val rewardItem = settings.optJSONObject(e.a_2.a(16, byteArrayOf()))
            val extraData = settings.optString(e.a_2.a(119, byteArrayOf()))
            
            var unitConfig: UnitConfig? = null
            var rewardId = ""
            
            if (rewardItem != null) {
                unitConfig = UnitConfig(
                    rewardItem.optString(m_2.b(118, byteArrayOf())),
                    rewardItem.optInt(e.a_2.a(111, byteArrayOf()))
                )
                rewardId = rewardItem.optString(e.a_2.a(211, byteArrayOf()))
            }

            val viewMap = getViewMap(instanceId, rid)
            if (viewMap.size <= 0 || !listener.containsKey(containerId)) {
                sendFailure(obj, m_2.b(197, byteArrayOf()))
                Logger2.log(
                    e.a_2.a(244, byteArrayOf()),
                    m_2.b(164, byteArrayOf()) + containerId
                )
            } else {
                val view = viewMap[containerId]
                if (view is MBTempContainer) {
                    view.setReward(unitConfig)
                    view.setUserId(userId)
                    view.setRewardId(rewardId)
                    view.setCampaignExpired(campaignExpired)
                    if (!TextUtils.isEmpty(extraData)) {
                        view.setDeveloperExtraData(extraData)
                    }
                    sendSuccessCallback(obj, containerId)
                    Logger2.log(
                        e.a_2.a(158, byteArrayOf()),
                        e.a_2.a(219, byteArrayOf()) + containerId
                    )
                } else {
                    sendFailure(obj, e.a_2.a(55, byteArrayOf()))
                    Logger2.log(
                        m_2.b(179, byteArrayOf()),
                        m_2.b(34, byteArrayOf()) + containerId
                    )
                }
            }
        } catch (th: Throwable) {
            val builder = ErrorHelper.startErrorMessage(th, this, obj)
            val message = DebugLogger.formatError(188, byteArrayOf(), builder, th)
            Logger2.log(
                e.a_2.a(54, byteArrayOf()),
                message
            )
        }
    }
}
