/*
 * Forwards signals from a video container into an Activity and an MBridgeContainerView, and builds
 * a JSON payload describing the current campaign. Every override except buildSignalPayload runs
 * the superclass behaviour first, then forwards to the Activity or container, but only if the
 * needed reference is present and the input is non-empty. buildSignalPayload collects the
 * container's campaign and unit id, looks up the unit's video setting, and passes them to
 * buildCampaignJson. That method adds device info from ExtendedSignalHandler, then app-level
 * settings merged with per-unit preference values from addStoredValues. Failures are caught and
 * printed, so callers get null or the superclass payload rather than an exception.
 */
package com.mbridge.msdk.video.signal.impl

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import codec.StringDecoder
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.PreferenceUtils
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.video.module.MBridgeContainerView
import com.mbridge.msdk.videocommon.setting.SettingManager
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

class ContainerSignalHandler(
    activity: Activity?,
    view: MBridgeContainerView?
) : ExtendedSignalHandler() {
    /**
     * Both references are set once in init and may be null, so each method checks them before use;
     * several methods do nothing at all without an Activity.
     */
    private var activity: Activity? = null
    private var containerView: MBridgeContainerView? = null

    init {
        this.activity = activity
        containerView = view
    }

    override fun applyOrientation(orientation: String?) {
        super.applyOrientation(orientation)
        try {
            // A null Activity or an empty orientation returns early, but the superclass has
            // already been told about the orientation.
            if (activity == null || TextUtils.isEmpty(orientation)) {
                return
            }
            // Only two orientation strings are recognised: one sets requestedOrientation 0
            // (landscape) and the other sets 1 (portrait). Any other value leaves the Activity
            // unchanged.
            if (orientation == StringDecoder.decode(24, byteArrayOf())) {
                activity!!.requestedOrientation = 0
            } else if (orientation == StringDecoder.decode(212, byteArrayOf())) {
                activity!!.requestedOrientation = 1
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * With a container, this returns whatever buildCampaignJson gives for a one-campaign list,
     * including its null on failure. If anything here throws, or there is no container, the
     * superclass payload is returned instead.
     */
    override fun buildSignalPayload(): String? {
        var container = containerView
        if (container != null) {
            try {
                val cameCampaigns: MutableList<CampaignEx> = ArrayList()
                container = containerView
                cameCampaigns.add(container!!.campaign)
                container = containerView
                val unitId = container!!.unitID
                // A value fixed for every call, passed through as its own field of the payload.
                val constantValue = kotlin.jvm.internal.m_2.b(127, byteArrayOf())
                val videoUnitSetting = getCampaignSetting(unitId)
                val emptySetting = JSONObject()
                // A missing unit setting becomes an empty JSON object, so the video-setting field
                // holds an object rather than null.
                val videoSetting = if (videoUnitSetting != null) {
                    videoUnitSetting.toJson()
                } else {
                    emptySetting
                }
                Logger2.log(
                    StringDecoder.decode(54, byteArrayOf()),
                    StringDecoder.decode(113, byteArrayOf()) + container!!.campaign
                )
                return buildCampaignJson(cameCampaigns, unitId, constantValue, videoSetting)
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        } else {
            super.buildSignalPayload()
        }
        return super.buildSignalPayload()
    }

    /**
     * The exception text reaches the container only when an Activity exists; if the container is
     * null, nothing further happens.
     */
    override fun handlerPlayableException(exception: String?) {
        super.handlerPlayableException(exception)
        try {
            if (activity == null || TextUtils.isEmpty(exception)) {
                return
            }
            val container = containerView
            container?.handlerPlayableException(exception)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Unlike the other forwarders, the close-button state calls need only the container, not the
     * Activity.
     */
    override fun notifyCloseBtn(state: Int) {
        super.notifyCloseBtn(state)
        val container = containerView
        container?.notifyCloseBtn(state)
    }

    override fun toggleCloseBtn(state: Int) {
        super.toggleCloseBtn(state)
        val container = containerView
        container?.toggleCloseBtn(state)
    }

    override fun triggerCloseBtn(triggerCloseBtn: String?) {
        super.triggerCloseBtn(triggerCloseBtn)
        try {
            if (activity == null || TextUtils.isEmpty(triggerCloseBtn)) {
                return
            }
            // Only one specific trigger value is passed on to the container; any other non-empty
            // value reaches only the superclass.
            if (triggerCloseBtn == kotlin.jvm.internal.m_2.b(44, byteArrayOf())) {
                val container = containerView
                container?.triggerCloseBtn(triggerCloseBtn)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Returns null for a null or empty campaign list, or after any exception. Otherwise it returns
     * the serialized object, with fields added in this order: campaign array, device info, unit
     * id, constant, video setting, and the optional settings block.
     */
    private fun buildCampaignJson(
        campaigns: List<CampaignEx>?,
        unitId: String?,
        constantValue: String?,
        videoSetting: JSONObject?
    ): String? {
        try {
            if (campaigns != null && campaigns.size > 0) {
                val jsonArray: JSONArray =
                    CampaignEx.parseCamplistToJson(campaigns)
                val jsonObject = JSONObject()
                jsonObject.put(StringDecoder.decode(90, byteArrayOf()), jsonArray)
                // addDeviceInfo rethrows JSONException as a RuntimeException, and the Exception
                // catch below also absorbs that.
                addDeviceInfo(jsonObject)
                jsonObject.put(
                    kotlin.jvm.internal.m_2.b(
                        51,
                        byteArrayOf()
                    ), unitId
                )
                jsonObject.put(kotlin.jvm.internal.m_2.b(18, byteArrayOf()), constantValue)
                jsonObject.put(StringDecoder.decode(72, byteArrayOf()), videoSetting)
                // The settings block is added only when the setting manager exists and has a
                // non-empty raw value for the app id. Per-unit preference values and the unit's
                // own setting are merged into that same object before it is attached.
                if (SettingManager2.getInstance() != null) {
                    var settings: String? =
                        SettingManager2.getInstance().getRawValue(SdkController.getInstance().getAppId())
                    if (!TextUtils.isEmpty(settings)) {
                        // A raw value that cannot be parsed throws JSONException, which abandons
                        // the whole payload and returns null.
                        val settingsJson = JSONObject(settings)
                        addStoredValues(settingsJson, unitId)
                        settings = SettingManager2.getInstance().getSettingValue(unitId)
                        if (!TextUtils.isEmpty(settings)) {
                            val tempSetting = JSONObject(settings)
                            settingsJson.put(StringDecoder.decode(75, byteArrayOf()), tempSetting)
                        }
                        jsonObject.put(kotlin.jvm.internal.m_2.b(43, byteArrayOf()), settingsJson)
                    }
                }
                return jsonObject.toString()
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
        return null
    }

    /**
     * Returns null when no SettingManager instance exists; otherwise returns the manager's valid
     * setting for this app id and unit, which may itself be null.
     */
    private fun getCampaignSetting(unitId: String?): VideoUnitSetting? {
        if (SettingManager.getInstance() == null) {
            return null
        }
        return SettingManager.getInstance()
            .getValidUnitSetting(com.mbridge.msdk.foundation.controller.SdkController.getInstance().getAppId(), unitId)
    }

    /**
     * Reads four preference entries, each keyed by a fixed prefix followed by unitId, and copies
     * the non-empty ones into jsonObject.
     */
    private fun addStoredValues(jsonObject: JSONObject, unitId: String?) {
        try {
            val context: Context? = SdkController.getInstance().getContext()
            val firstKey = StringDecoder.decode(69, byteArrayOf()) + unitId
            // Missing entries default to an empty string and are skipped by the emptiness checks
            // below.
            val firstValue = PreferenceUtils.getValue(context, firstKey, "").toString()
            val secondKey = kotlin.jvm.internal.m_2.b(120, byteArrayOf()) + unitId
            val secondValue = PreferenceUtils.getValue(context, secondKey, "").toString()
            val thirdKey = StringDecoder.decode(249, byteArrayOf()) + unitId
            val thirdValue = PreferenceUtils.getValue(context, thirdKey, "").toString()
            val fourthKey = kotlin.jvm.internal.m_2.b(74, byteArrayOf()) + unitId
            val fourthValue = PreferenceUtils.getValue(context, fourthKey, "").toString()
            if (!TextUtils.isEmpty(firstValue)) {
                jsonObject.put(kotlin.jvm.internal.m_2.b(72, byteArrayOf()), firstValue)
            }
            if (!TextUtils.isEmpty(secondValue)) {
                jsonObject.put(StringDecoder.decode(247, byteArrayOf()), secondValue)
            }
            if (!TextUtils.isEmpty(thirdValue)) {
                jsonObject.put(StringDecoder.decode(122, byteArrayOf()), thirdValue)
            }
            if (!TextUtils.isEmpty(fourthValue)) {
                jsonObject.put(StringDecoder.decode(190, byteArrayOf()), fourthValue)
            }
            if (!TextUtils.isEmpty(fourthValue)) {
                jsonObject.put(StringDecoder.decode(138, byteArrayOf()), fourthValue)
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }

}
