package com.mbridge.msdk.video.bt.component

import debug.DebugLogger
import errors.ErrorReport
import messages.MessageText
import strings.StringDecoder

import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewHolder
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneWebView
import com.mbridge.msdk.video.bt.module.MBridgeBTLayout
import com.mbridge.msdk.video.bt.module.MBridgeBTWebView
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.internal.m_2

import org.json.JSONArray
import org.json.JSONObject

class BTComponentBridge {
    companion object {
        private val activities: LinkedHashMap<String?, Activity?> = LinkedHashMap()

        private var currentRid: String = ""

        private val viewsByRid: ConcurrentHashMap<String, LinkedHashMap<String, View>> = ConcurrentHashMap()
        private val ridByInstance: LinkedHashMap<String?, String?> = LinkedHashMap()

        @Volatile
        private var counter = 10000

        private val campaignCache: LinkedHashMap<String?, CampaignEx?> = LinkedHashMap()
        private val settingCache: LinkedHashMap<String, VideoUnitSetting> = LinkedHashMap()
        private val cachedStrings: LinkedHashMap<String?, String?> = LinkedHashMap()
        private val clickCountById: LinkedHashMap<String?, Int?> = LinkedHashMap()

        private var defaultTimeoutMs: Int = 0

        private var instanceCount = 0
    }

    fun getRid(instanceId: String?): String? =
        if (ridByInstance.containsKey(instanceId)) ridByInstance[instanceId] else ""

    fun nextInstanceId(): String {
        counter++
        return counter.toString()
    }

    fun getCampaign(unitId: String?): CampaignEx? = campaignCache[unitId]

    fun setRid(instanceId: String?, rid: String?) {
        ridByInstance[instanceId] = rid
    }

    fun getCachedString(key: String?): String? =
        if (cachedStrings.containsKey(key)) cachedStrings[key] else ""

    fun getClickCount(key: String?): Int =
        if (clickCountById.containsKey(key)) clickCountById[key]!! else 2

    fun removeActivity(key: String?) {
        activities.remove(key)
    }

    fun updateWebView(o: Any?, param: JSONObject?) {
        try {
            val bs = byteArrayOf(43, 112, 84, 57, 105, 99, 67, 107, 10)
            val unitId = param!!.optString(StringDecoder.decode(143, bs))
            val instanceId = param.optString(m_2.b(63, byteArrayOf()))
            // Fall back to the rid of the calling web view when none is registered for the instance.
            var rid = getRid(instanceId)
            if (TextUtils.isEmpty(rid)) {
                val webView = (o as WebViewHolder).webView
                if (webView != null) {
                    rid = webView.getRid()
                }
            }
            val data = param.optJSONObject(StringDecoder.decode(216, byteArrayOf()))
            if (data == null) {
                sendFailure(o, m_2.b(201, byteArrayOf()))
                return
            }
            val campaignObject = data.optJSONObject(StringDecoder.decode(205, byteArrayOf()))
            if (campaignObject == null) {
                sendFailure(o, StringDecoder.decode(147, byteArrayOf()))
                return
            }
            val zipUrl = campaignObject.optString(StringDecoder.decode(41, byteArrayOf()))
            val filePath = campaignObject.optString(StringDecoder.decode(254, byteArrayOf()))
            val inlineHtml = campaignObject.optString(m_2.b(236, byteArrayOf()))

            if (TextUtils.isEmpty(zipUrl) &&
                TextUtils.isEmpty(filePath) &&
                TextUtils.isEmpty(inlineHtml)
            ) {
                sendFailure(o, StringDecoder.decode(36, byteArrayOf()))
                return
            }

            var rawCampaigns: JSONArray? = null
            var campaigns: ArrayList<CampaignEx> = arrayListOf()
            rawCampaigns = campaignObject.optJSONArray(m_2.b(108, byteArrayOf()))
            if (rawCampaigns != null && rawCampaigns.length() > 0) {
                val campaignCount = rawCampaigns.length()
                for (i in 0..<campaignCount) {
                    val obj = rawCampaigns.getJSONObject(i)
                    val campaign = CampaignEx.parseCampaignWithBackData(obj)
                    if (campaign != null) {
                        campaign.setCampaignUnitId(unitId)
                        campaigns.add(campaign)
                    }
                }
            }

            val campaignId = campaignObject.optString(StringDecoder.decode(252, byteArrayOf()))

            val unitSetting = VideoUnitSetting.fromJsonObject(campaignObject.optJSONObject(m_2.b(192, byteArrayOf())))
            unitSetting?.setCampaignId(campaignId)

            val rectJson = param.optJSONObject(m_2.b(253, byteArrayOf()))
            var rect = Rect(-999, -999, -999, -999)
            var width = 0
            var height = 0
            if (rectJson != null) {
                val x = rectJson.optInt(StringDecoder.decode(21, byteArrayOf()), -999)
                val y = rectJson.optInt(m_2.b(25, byteArrayOf()), -999)
                val w = rectJson.optInt(m_2.b(198, byteArrayOf()), -999)
                val h = rectJson.optInt(m_2.b(189, byteArrayOf()), -999)
                rect = Rect(x, y, w, h)
                width = rectJson.optInt(StringDecoder.decode(76, byteArrayOf()))
                height = rectJson.optInt(m_2.b(28, byteArrayOf()))
            }
            val loadType = campaignObject.optInt(StringDecoder.decode(169, byteArrayOf()), 0)

            val viewMap = getViewMap(unitId, rid)
            if (viewMap.containsKey(instanceId)) {
                val dataView = viewMap[instanceId]
                if (dataView is MBridgeBTWebView) {
                    dataView.setHtml(inlineHtml)
                    dataView.setFilePath(filePath)
                    dataView.setFileURL(zipUrl)
                    dataView.setRect(rect)
                    dataView.setLayout(width, height)
                    dataView.setCampaigns(campaigns)
                    dataView.setRewardUnitSetting(unitSetting)
                    dataView.webviewLoad(loadType)
                    sendSuccessCallback(o, instanceId)
                    Logger2.log(m_2.b(219, byteArrayOf()), m_2.b(93, byteArrayOf()) + instanceId)
                } else {
                    sendFailure(o, StringDecoder.decode(156, byteArrayOf()))
                    Logger2.log(
                        StringDecoder.decode(4, byteArrayOf()),
                        m_2.b(105, byteArrayOf()) + instanceId
                    )
                }
            } else {
                sendFailure(o, StringDecoder.decode(93, byteArrayOf()))
                Logger2.log(
                    m_2.b(182, byteArrayOf()),
                    StringDecoder.decode(143, byteArrayOf()) + instanceId
                )
            }
        } catch (throwable: Throwable) {
            val builder = ErrorReport.builderFor(throwable, this, o)
            val message = DebugLogger.buildMessage(28, byteArrayOf(), builder, throwable)
            Logger2.log(StringDecoder.decode(250, byteArrayOf()), message)
        }
    }

    /**
     * Reloads the BT web view registered under the requested instance id.
     */
    fun reloadWebView(o: Any?, param: JSONObject?) {
        try {
            val unitId = param!!.optString(StringDecoder.decode(47, byteArrayOf()))
            val instanceId = param.optString(m_2.b(14, byteArrayOf()))
            var rid = getRid(instanceId)
            if (TextUtils.isEmpty(rid)) {
                val webView = (o as WebViewHolder).webView
                if (webView != null) {
                    rid = webView.getRid()
                }
            }
            val params = param.optJSONObject(StringDecoder.decode(248, byteArrayOf()))
            if (params == null) {
                sendFailure(o, m_2.b(103, byteArrayOf()))
                return
            }

            val viewMap = getViewMap(unitId, rid)
            if (viewMap.containsKey(instanceId)) {
                val dataView = viewMap[instanceId]
                if (dataView is MBridgeBTWebView) {
                    val retryResult = dataView.webviewReload()
                    if (retryResult) {
                        sendSuccessCallback(o, instanceId)
                        Logger2.log(
                            m_2.b(152, byteArrayOf()),
                            m_2.b(102, byteArrayOf()) + instanceId
                        )
                    } else {
                        sendFailure(o, StringDecoder.decode(133, byteArrayOf()))
                        Logger2.log(
                            StringDecoder.decode(230, byteArrayOf()),
                            m_2.b(214, byteArrayOf()) + instanceId
                        )
                    }
                } else {
                    sendFailure(o, StringDecoder.decode(195, byteArrayOf()))
                    Logger2.log(
                        m_2.b(51, byteArrayOf()),
                        m_2.b(50, byteArrayOf()) + instanceId
                    )
                }
            } else {
                sendFailure(o, m_2.b(69, byteArrayOf()))
                Logger2.log(
                    StringDecoder.decode(249, byteArrayOf()),
                    m_2.b(98, byteArrayOf()) + instanceId
                )
            }
        } catch (throwable: Throwable) {
            val builder = ErrorReport.builderFor(throwable, this, o)
            val message = DebugLogger.buildMessage(76, byteArrayOf(), builder, throwable)
            Logger2.log(StringDecoder.decode(161, byteArrayOf()), message)
        }
    }

    /**
     * Creates an MBridgeBTLayout on the main thread after the requested delay and
     * registers it under a new instance id.
     */
    fun createLayout(o: Any?, param: JSONObject?) {
        try {
            val unitId = param!!.optString(StringDecoder.decode(161, byteArrayOf()))

            if (unitId.isEmpty()) {
                sendFailure(o, m_2.b(156, byteArrayOf()))
                return
            }

            val data = param.optJSONObject(m_2.b(1, byteArrayOf()))!!
            val delay = data.optInt(StringDecoder.decode(160, byteArrayOf()), 0)
            data.optString(StringDecoder.decode(23, byteArrayOf()))
            data.optString(StringDecoder.decode(249, byteArrayOf()))
            data.optString(StringDecoder.decode(214, byteArrayOf()))

            val rectJson = data.optJSONObject(StringDecoder.decode(131, byteArrayOf()))
            var rect = Rect(-999, -999, -999, -999)
            var width = 0
            var height = 0
            if (rectJson != null) {
                val x = rectJson.optInt(StringDecoder.decode(7, byteArrayOf()), -999)
                val y = rectJson.optInt(StringDecoder.decode(136, byteArrayOf()), -999)
                val w = rectJson.optInt(StringDecoder.decode(170, byteArrayOf()), -999)
                val h = rectJson.optInt(StringDecoder.decode(113, byteArrayOf()), -999)
                rect = Rect(x, y, w, h)
                width = rectJson.optInt(StringDecoder.decode(226, byteArrayOf()))
                height = rectJson.optInt(StringDecoder.decode(20, byteArrayOf()))
            }

            val layoutRect: Rect = rect

            val runnable = Runnable {
                val webView: WindVaneWebView? = (o as WebViewHolder).webView
                val rid = if (webView != null) webView.getRid() else ""
                val viewMap = getViewMap(unitId, rid)

                val currentInstanceId = nextInstanceId()
                ridByInstance[currentInstanceId] = rid

                val bannerView = MBridgeBTLayout(SdkController.getInstance().getContext())

                viewMap[currentInstanceId] = bannerView
                bannerView.setInstanceId(currentInstanceId)
                bannerView.setUnitId(unitId)

                bannerView.setWebView(webView)

                bannerView.setRect(layoutRect)
                if (width > 0 || height > 0) bannerView.setLayout(width, height)

                sendSuccessCallback(o, currentInstanceId)

                val message = MessageText.appendTo(78, byteArrayOf(), StringBuilder(), currentInstanceId)
                Logger2.log(m_2.b(18, byteArrayOf()), message)
            }
            Handler(Looper.getMainLooper()).postDelayed(runnable, delay.toLong())
        } catch (throwable: Throwable) {
            val builder = ErrorReport.builderFor(throwable, this, o)
            val message = DebugLogger.buildMessage(166, byteArrayOf(), builder, throwable)
            Logger2.log(m_2.b(80, byteArrayOf()), message)
        }
    }
}
