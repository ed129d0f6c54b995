package com.mbridge.msdk.video.bt.component

import A1.g
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewHolder
import com.mbridge.msdk.video.bt.module.MBTempContainer
import com.mbridge.msdk.video.bt.module.MBridgeBTContainer
import com.mbridge.msdk.video.bt.module.MBridgeBTNativeEC
import com.mbridge.msdk.video.bt.module.MBridgeBTVideoView
import com.mbridge.msdk.video.bt.module.MBridgeBTWebView
import com.mbridge.msdk.video.signal.impl.VideoSignalImpl2
import com.mbridge.msdk.videocommon.entity.UnitConfig
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2
import org.json.JSONObject

// Brokers calls between web content and native video components: it creates big-offer and native
// end-card containers, brings views to the front, and tears containers down.
class BTComponentBridge {

    fun createBigOffer(callerObj: Any, dataJson: JSONObject) {
        try {
            val unitId = dataJson.optString(e.a_2.a(165, byteArrayOf()))
            val params = dataJson.optJSONObject(e.a_2.a(192, byteArrayOf()))
            if (params == null || TextUtils.isEmpty(unitId)) {
                sendFailure(callerObj, m_2.b(126, byteArrayOf()))
                return
            }
            val mute = params.optInt(m_2.b(62, byteArrayOf()))
            val backData = params.optJSONObject(m_2.b(96, byteArrayOf()))
            var rid = ""
            val campaign: CampaignEx? = CampaignEx.parseCampaignWithBackData(backData)
            if (campaign != null && !TextUtils.isEmpty(unitId)) {
                campaign.setCampaignUnitId(unitId)
                rid = campaign.getRequestId()
            }
            val settingJson = params.optJSONObject(e.a_2.a(201, byteArrayOf()))
            val setting: VideoUnitSetting? = VideoUnitSetting.fromJsonObject(settingJson)
            if (setting != null) {
                setting.setCampaignId(unitId)
            }
            val userId = params.optString(e.a_2.a(2, byteArrayOf()))
            if (TextUtils.isEmpty(rid)) {
                val webView = (callerObj as WebViewHolder).webView
                if (webView != null) {
                    rid = webView.getRid()
                }
            }
            val views = getViewMap(unitId, rid)
            val instanceId = nextId()
            ridMap[instanceId] = rid
            val container = MBTempContainer(SdkController.getInstance().getContext())
            try {
                val jsWebView = (callerObj as WebViewHolder).webView
                val jsCommon = jsWebView.getObject() as VideoSignalImpl2
                container.setAdEvents(jsCommon.getAdEvents())
                container.setAdSession(jsCommon.getAdSession())
                container.setVideoEvents(jsCommon.getVideoEvents())
            } catch (e1: Exception) {
                Logger2.e(m_2.b(129, byteArrayOf()), e1.message)
            }
            container.setInstanceId(instanceId)
            container.setUnitId(unitId)
            container.setCampaign(campaign)
            container.setRewardUnitSetting(setting)
            container.setBigOffer(true)
            if (!TextUtils.isEmpty(userId)) {
                container.setUserId(userId)
            }
            val reward = params.optJSONObject(e.a_2.a(136, byteArrayOf()))
            if (reward != null) {
                val rewardId = reward.optString(e.a_2.a(22, byteArrayOf()))
                val unitConfig = UnitConfig(
                    reward.optString(m_2.b(168, byteArrayOf())),
                    reward.optInt(m_2.b(102, byteArrayOf()))
                )
                if (!TextUtils.isEmpty(rewardId)) {
                    container.setRewardId(rewardId)
                }
                if (!TextUtils.isEmpty(unitConfig.getUnitId())) {
                    container.setReward(unitConfig)
                }
            }
            val developerExtraData = params.optString(m_2.b(136, byteArrayOf()))
            if (!TextUtils.isEmpty(developerExtraData)) {
                container.setDeveloperExtraData(developerExtraData)
            }
            container.setMute(mute)
            views[instanceId] = container
            campaignIdMap[instanceId] = unitId
            campaignMap[instanceId] = campaign
            unitSettingMap[instanceId] = setting
            sendSuccessCallback(callerObj, instanceId)
            Logger2.d(e.a_2.a(37, byteArrayOf()), m_2.b(253, byteArrayOf()) + instanceId)
        } catch (e1: Throwable) {
            val builder = G0.a_2.k(e1, this, callerObj)
            val message = g.d(160, byteArrayOf(), builder, e1)
            Logger2.d(m_2.b(38, byteArrayOf()), message)
        }
    }

    fun setActivity(rid: String, activity: Activity) {
        activityMap[rid] = activity
    }

    fun removePending(rid: String) {
        if (pendingClicks.containsKey(rid)) {
            pendingClicks.remove(rid)
        }
    }

    fun bringToFront(callerObj: Any, dataJson: JSONObject) {
        try {
            val unitId = dataJson.optString(e.a_2.a(170, byteArrayOf()))
            val instanceId = dataJson.optString(m_2.b(2, byteArrayOf()))
            var rid = getRid(instanceId)
            if (TextUtils.isEmpty(rid)) {
                val webView = (callerObj as WebViewHolder).webView
                if (webView != null) {
                    rid = webView.getRid()
                }
            }
            val options = dataJson.optJSONObject(e.a_2.a(10, byteArrayOf()))
            if (options == null) {
                sendFailure(callerObj, m_2.b(180, byteArrayOf()))
                return
            }
            val views = getViewMap(unitId, rid)
            if (views.containsKey(instanceId)) {
                val view = views[instanceId]
                if (view != null && view.getParent() != null) {
                    val parent = view.getParent() as ViewGroup?
                    if (parent != null) {
                        parent.bringChildToFront(view)
                        sendSuccessCallback(callerObj, instanceId)
                        dispatchEvent(callerObj, m_2.b(207, byteArrayOf()), instanceId)
                        Logger2.d(m_2.b(197, byteArrayOf()), e.a_2.a(254, byteArrayOf()) + instanceId)
                    } else {
                        sendFailure(callerObj, e.a_2.a(100, byteArrayOf()))
                        Logger2.d(m_2.b(135, byteArrayOf()), e.a_2.a(227, byteArrayOf()))
                    }
                } else {
                    sendFailure(callerObj, e.a_2.a(160, byteArrayOf()))
                    Logger2.d(e.a_2.a(206, byteArrayOf()), e.a_2.a(146, byteArrayOf()))
                }
            } else {
                sendFailure(callerObj, m_2.b(225, byteArrayOf()))
                Logger2.d(e.a_2.a(112, byteArrayOf()), e.a_2.a(139, byteArrayOf()))
            }
        } catch (e1: Throwable) {
            val builder = G0.a_2.k(e1, this, callerObj)
            val message = g.m(108, byteArrayOf(), builder, e1)
            Logger2.d(e.a_2.a(139, byteArrayOf()), message)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun destroyContainers(callerObj: Any, dataJson: JSONObject) {
        try {
            val unitId = dataJson.optString(m_2.b(165, byteArrayOf()))
            val reqId = dataJson.optString(e.a_2.a(85, byteArrayOf()))
            val rid = getRid(reqId)
            var key = rid
            if (TextUtils.isEmpty(key)) {
                val webView = (callerObj as WebViewHolder).webView
                if (webView != null) {
                    key = webView.getRid()
                }
            }
            val params = dataJson.optJSONObject(m_2.b(97, byteArrayOf()))
            if (params == null) {
                sendFailure(callerObj, m_2.b(13, byteArrayOf()))
                return
            }
            val views = getViewMap(unitId, key)
            if (views.size > 0) {
                var container: MBridgeBTContainer? = null
                val iterator = views.values.iterator()
                while (iterator.hasNext()) {
                    val view = iterator.next()
                    if (view is MBridgeBTContainer) {
                        container = view
                    } else if (view is MBridgeBTWebView) {
                        view.onDestory()
                    } else if (view is MBridgeBTVideoView) {
                        val instanceId = view.getInstanceId()
                        VideoComponent.getInstance().release(instanceId)
                        view.onDestory()
                    } else if (view is MBTempContainer) {
                        view.onDestroy()
                    }
                }
                if (container != null) {
                    container.onAdClose()
                    (viewRegistry as MutableMap<Any, Any>).remove(views)
                    views.clear()
                    viewRegistry.remove(unitId + m_2.b(30, byteArrayOf()) + key)
                    sendSuccessCallback(callerObj, reqId)
                } else {
                    sendFailure(callerObj, m_2.b(183, byteArrayOf()))
                    Logger2.d(m_2.b(185, byteArrayOf()), e.a_2.a(55, byteArrayOf()))
                }
            } else {
                sendFailure(callerObj, m_2.b(172, byteArrayOf()))
                Logger2.d(m_2.b(4, byteArrayOf()), m_2.b(144, byteArrayOf()) + unitId)
            }
        } catch (e1: Throwable) {
            val builder = G0.a_2.k(e1, this, callerObj)
            val message = g.m(95, byteArrayOf(), builder, e1)
            Logger2.d(e.a_2.a(57, byteArrayOf()), message)
        }
    }

    fun preloadNativeEC(callerObj: Any, dataJson: JSONObject) {
        Logger2.d(e.a_2.a(46, byteArrayOf()), m_2.b(1, byteArrayOf()) + dataJson)
        try {
            val unitId = dataJson.optString(m_2.b(18, byteArrayOf()))
            val params = dataJson.optJSONObject(m_2.b(58, byteArrayOf()))
            if (params == null || TextUtils.isEmpty(unitId)) {
                sendFailure(callerObj, e.a_2.a(179, byteArrayOf()))
                return
            }
            var rid = ""
            val backData = params.optJSONObject(e.a_2.a(133, byteArrayOf()))
            val campaign: CampaignEx? = CampaignEx.parseCampaignWithBackData(backData)
            if (campaign != null && !TextUtils.isEmpty(unitId)) {
                campaign.setCampaignUnitId(unitId)
                rid = campaign.getRequestId()
            }
            val settingJson = params.optJSONObject(e.a_2.a(126, byteArrayOf()))
            val setting: VideoUnitSetting? = VideoUnitSetting.fromJsonObject(settingJson)
            if (setting != null) {
                setting.setCampaignId(unitId)
            }
            val nativeEC = MBridgeBTNativeEC(SdkController.getInstance().getContext())
            nativeEC.setCampaign(campaign)
            val jsCommon = VideoSignalImpl2(null, campaign)
            jsCommon.setUnitId(unitId)
            nativeEC.setJSCommon(jsCommon)
            nativeEC.setUnitId(unitId)
            nativeEC.setRewardUnitSetting(setting)
            val webView = (callerObj as WebViewHolder).webView
            if (webView != null) {
                rid = webView.getRid()
                nativeEC.setCreateWebView(webView)
            }
            val views = getViewMap(unitId, rid)
            val instanceId = nextId()
            ridMap[instanceId] = rid
            nativeEC.setInstanceId(instanceId)
            views[instanceId] = nativeEC
            nativeEC.preLoadData()
            if (campaign == null) {
                sendFailure(callerObj, e.a_2.a(242, byteArrayOf()))
                Logger2.d(m_2.b(27, byteArrayOf()), e.a_2.a(211, byteArrayOf()))
            } else {
                sendSuccessCallback(callerObj, instanceId)
                Logger2.d(e.a_2.a(155, byteArrayOf()), m_2.b(35, byteArrayOf()) + instanceId)
            }
        } catch (e1: Throwable) {
            val builder = G0.a_2.k(e1, this, callerObj)
            val message = g.d(191, byteArrayOf(), builder, e1)
            Logger2.d(m_2.b(218, byteArrayOf()), message)
        }
    }

    companion object {
        private val viewRegistry = ConcurrentHashMap<String, LinkedHashMap<String, View>>()
        private val ridMap = LinkedHashMap<String, String>()
        private val campaignMap = LinkedHashMap<String, CampaignEx?>()
        private val unitSettingMap = LinkedHashMap<String, VideoUnitSetting?>()
        private val campaignIdMap = LinkedHashMap<String, String>()
        private val pendingClicks = LinkedHashMap<String, Int>()
        private val activityMap = LinkedHashMap<String, Activity>()
        @Volatile private var pendingTimeoutMs = 10000
        private var currentRequestId = ""
    }
}
