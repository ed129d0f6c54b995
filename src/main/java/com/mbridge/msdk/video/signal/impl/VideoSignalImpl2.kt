/*
 * Connects a web ad template to native code. The template calls click, reportEvent, getInitData
 * and getDataByType, and this class answers with JSON built from the current campaign, the
 * campaign list, stored settings and device info, or acts on the hosting Activity. A click may
 * first re-select the campaign from the list, then builds a per-click campaign carrying the click
 * coordinates or merged back data, tags its click source and passes it to handleNoticeClick.
 * getInitData builds the request JSON once and caches it; later calls only refresh its timestamp
 * parameter until clearCachedResult empties the cache.
 */
package com.mbridge.msdk.video.signal.impl

import android.app.Activity
import android.text.TextUtils

import com.mbridge.msdk.click.ClickUrlUtil
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.controller.SdkInitializer
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.db.SignalDao
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.ReportEventData
import com.mbridge.msdk.foundation.same.Constants
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.PreferenceUtils
import com.mbridge.msdk.scheme.applet.AppletModelManager
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.videocommon.setting.SettingManager

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 视频播放信号通信实现类
 */
public class VideoSignalImpl2 : NoticeClickHandler {
    /**
     * Used to finish the screen, to convert dp values for click coordinates and to reach the
     * application in reportEvent; it may be null.
     */
    private var activity: Activity? = null
    /**
     * The campaign that clicks and the data builders act on. Type 1 clicks fill it from the first
     * list entry when it is null, and selectCampaign may replace it with a list entry.
     */
    private var campaign: CampaignEx? = null
    /**
     * When non-empty, buildRequestJson writes one entry per campaign instead of only the current
     * one, and selectCampaign indexes into it.
     */
    private var campaignList: List<CampaignEx>? = null
    private var templateUrl: String? = null
    /**
     * Once set to 3, later type 1 clicks leave it at 3, so updateClickSource keeps tagging those
     * clicks with source 2.
     */
    private var clickType = 0
    /**
     * Only stored and returned; nothing else in this class reads it.
     */
    private var displayMode = 0

    /**
     * Written into the request JSON and the user-info JSON. Changes made after getInitData has
     * cached its result do not reach getInitData until clearCachedResult is called.
     */
    private var userInfo = ""
    private var extraData = ""

    private var isMuted = false
    /**
     * Selects which of two fixed form values buildRequestJson writes.
     */
    private var isFullscreen = false

    /**
     * Null or empty means the next getInitData call rebuilds the request JSON; otherwise only its
     * timestamp is rewritten.
     */
    private var cachedResult: String? = null

    public constructor(activity: Activity?, campaignEx: CampaignEx?) : super() {
        this.activity = activity
        this.campaign = campaignEx
    }

    /**
     * Use this form when the template shows several campaigns, so the request JSON lists them all
     * and selectCampaign can choose among them.
     */
    public constructor(
        activity: Activity?,
        campaignEx: CampaignEx?,
        campaignExList: List<CampaignEx>?
    ) : super() {
        this.activity = activity
        this.campaign = campaignEx
        this.campaignList = campaignExList
    }

    override fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    public fun setCampaign(campaign: CampaignEx?) {
        this.campaign = campaign
    }

    public fun setCampaignList(campaignList: List<CampaignEx>?) {
        this.campaignList = campaignList
    }

    public fun setUserInfo(userInfo: String) {
        this.userInfo = userInfo
    }

    public fun setExtraData(extraData: String) {
        this.extraData = extraData
    }

    public fun setMuted(muted: Boolean) {
        this.isMuted = muted
    }

    public fun setFullscreen(fullscreen: Boolean) {
        this.isFullscreen = fullscreen
    }

    public fun setDisplayMode(displayMode: Int) {
        this.displayMode = displayMode
    }

    public fun getDisplayMode(): Int {
        return displayMode
    }

    /**
     * Type 1 is a direct click, type 3 marks a click of the other source and then runs the type 1
     * path, type 4 reports finish, and any other type does nothing. Every error is logged and
     * swallowed.
     */
    public override fun click(type: Int, backUrlInfo: String?) {
        super.click(type, backUrlInfo)
        // This runs before the switch, so the list entry the back data picks is the campaign that
        // the type 1 branch acts on.
        if (this.campaign?.getDynamicTempCode() == 5) {
            selectCampaign(backUrlInfo)
        }
        try {
            when (type) {
                1 -> {
                    if (this.campaign == null) {
                        if (!this.campaignList.isNullOrEmpty()) {
                            this.campaign = this.campaignList!![0]
                        }
                    }
                    // With no campaign and an empty list, the click is dropped.
                    val campaignEx = this.campaign ?: return

                    // The returned campaign is a per-click version; this.campaign keeps its own
                    // URLs unless the copy falls back to the same object.
                    val clickCampaign = buildClickCampaign(backUrlInfo, campaignEx)
                    // When type 3 calls back into type 1, clickType is already 3, so this check
                    // keeps it from being reset to 1.
                    if (this.clickType != 3) {
                        this.clickType = type
                    }
                    updateClickSource(clickCampaign)

                    if (clickCampaign != null) {
                        // The applet model stored for this campaign is flagged as user-clicked and
                        // written back under the same campaign.
                        val model = AppletModelManager.getInstance().get(clickCampaign)
                        if (model != null) {
                            model.setUserClick(true)
                            AppletModelManager.getInstance().replace(model, clickCampaign)
                        }
                    }
                    handleNoticeClick(clickCampaign!!, this.activity)
                }
                3 -> {
                    // A campaign cbd above -2 wins: -1 gives -1 and 0 gives 0. At -2 or below, or
                    // when cbd is absent, the unit setting's lead amount is used, and 1 is used
                    // when that is also absent. Only a result of -1 registers the click callback.
                    val fillCount = this.campaign?.getCbd()?.takeIf { it > -2 }?: this.unitSetting?.getLeadAmount()?: 1
                    if (fillCount == -1) {
                        registerCallback(SignalEvents.ClickCallback(this, listener))
                    }
                    this.clickType = type
                    // The recursive call runs super.click and, for template code 5, selectCampaign
                    // a second time with the same back data.
                    click(1, backUrlInfo)
                }
                4 -> {
                    // The argument is always true on this path.
                    this.listener.onFinish(true)
                }
                else -> {
                }
            }
        } catch (th: Throwable) {
            Logger2.error(e.a_2.a(95, byteArrayOf()), th.message, th)
        }
    }

    /**
     * Returns null until setTemplateUrl has received a non-empty value.
     */
    public override fun getTemplateUrl(): String? {
        Logger2.log(e.a_2.a(34, byteArrayOf()), e.a_2.a(108, byteArrayOf()))
        return templateUrl
    }

    /**
     * The base class finishes first. A failure while finishing the Activity is logged and does not
     * propagate.
     */
    public override fun finish() {
        super.finish()
        try {
            activity?.finish()
        } catch (th: Throwable) {
            Logger2.error(e.a_2.a(61, byteArrayOf()), th.message, th)
        }
    }

    /**
     * Holds the unit id and extra info. If a put fails, the JSON built so far is still returned.
     */
    public override fun getUnitInfo(): String {
        val json = JSONObject()
        try {
            json.put(e.a_2.a(223, byteArrayOf()), unitId)
            json.put(e.a_2.a(108, byteArrayOf()), extraInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json.toString()
    }

    public override fun handlerH5Exception(code: Int, msg: String?) {
        super.handlerH5Exception(code, msg)
        try {
            this.listener.onH5Exception(code, msg)
        } catch (th: Throwable) {
            Logger2.error(e.a_2.a(44, byteArrayOf()), th.message, th)
        }
    }

    /**
     * Only onClose is forwarded; a null listener is skipped.
     */
    public override fun notifyClose() {
        super.notifyClose()
        val listener = this.listener
        if (listener != null) {
            listener.onClose()
        }
    }

    /**
     * Only type 2 stores anything. The data string is parsed into name, key, value and id, each
     * with a default; the id defaults to customId. One event row is then inserted through
     * SignalDao. Non-JSON data, a null activity or a null campaign throws inside the try, is
     * logged, and nothing is stored.
     */
    public override fun reportEvent(type: Int, data: String?) {
        super.reportEvent(type, data)
        if (type == 2) {
            try {
                val json = JSONObject(data)
                val eventName = json.optString(e.a_2.a(119, byteArrayOf()), e.a_2.a(186, byteArrayOf()))
                val eventKey = json.optString(kotlin.jvm.internal.m_2.b(48, byteArrayOf()), e.a_2.a(217, byteArrayOf()))
                val eventValue = json.optString(e.a_2.a(13, byteArrayOf()), e.a_2.a(220, byteArrayOf()))
                val eventId = json.optString(e.a_2.a(42, byteArrayOf()), customId)
                val application = this.activity!!.application
                // The network type is read on the calling thread. The network name is resolved
                // later inside the runnable, which may run on a pool thread.
                val networkType = DeviceUtils.getNetworkType(application)
                val id = this.campaign!!.getId()
                val runnable = Runnable {
                    val networkName = DeviceUtils.getNetworkTypeName(application, networkType)
                    val eventType = e.a_2.a(108, byteArrayOf())
                    val event = ReportEventData(eventType, eventName, eventKey, eventValue, eventId, id, networkType, networkName)
                    SignalDao.getInstance(DatabaseManager.getInstance(application)).insert(event)
                }
                // Store the event in the background when possible
                if (SdkInitializer.getInstance().isStorageEnabled()) {
                    ThreadPools.getCachedPool().execute(runnable)
                } else {
                    // Without storage enabled, the database insert runs on the caller's thread.
                    runnable.run()
                }
            } catch (th: Throwable) {
                Logger2.error(e.a_2.a(157, byteArrayOf()), th.message, th)
            }
        }
    }

    /**
     * Types 1 to 6 each pick a focused builder. Any other value, including 0 or a negative number,
     * returns the full campaign JSON.
     */
    public override fun getDataByType(i: Int): String {
        return when (i) {
            1 -> buildEmptyJson().toString()
            2 -> buildUnitJson().toString()
            3 -> buildSettingsJson().toString()
            4 -> buildSettingJson().toString()
            5 -> buildBaseJson().toString()
            6 -> buildUserInfoJson().toString()
            else -> buildCampaignJson().toString()
        }
    }

    /**
     * The session timeout is converted from seconds to milliseconds, so 30 becomes 30000; with no
     * app id or no unit settings it is 0. The preload interval defaults to 0 without video
     * settings. A null campaign or any exception gives false.
     */
    private fun checkSpareOffer(campaignEx: CampaignEx?): Boolean {
        try {
            val key = SdkController.getInstance().getAppId()
            val unitSetting = if (!TextUtils.isEmpty(key)) SettingManager2.getInstance().loadSettings(key) else null
            val sessionEndTime = if (unitSetting != null) (unitSetting.getSessionTimeout() * 1000L) else 0L
            val videoSetting = SettingManager.getInstance().getSettings()
            val minIntervalTime = videoSetting?.getPreloadIntervalMillis() ?: 0L
            return campaignEx?.isSpareOffer(minIntervalTime, sessionEndTime) ?: false
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * onInitSuccess fires and ready is set on every call, including calls that return the cached
     * string.
     */
    public override fun getInitData(): String? {
        this.listener.onInitSuccess()
        this.ready = true
        if (cachedResult.isNullOrEmpty()) {
            cachedResult = buildRequestJson()
        } else {
            // Refresh the timestamp in the cached data
            val result = this.cachedResult?: ""
            val timestamp = DeviceUtils.getTimestamp()
            // Only the timestamp parameter changes; everything else in the cached request stays as
            // first built.
            cachedResult = AppUtils.replaceParam(result, e.a_2.a(96, byteArrayOf()), "$timestamp")
        }
        return this.cachedResult
    }

    /**
     * The app-level raw settings string is parsed and nested as an object. Invalid JSON or any
     * other error leaves the object empty.
     */
    private fun buildSettingsJson(): JSONObject {
        val json = JSONObject()
        try {
            val key = SdkController.getInstance().getAppId()
            val unitSettingsStr = SettingManager2.getInstance().getRawValue(key)
            if (!unitSettingsStr.isNullOrEmpty()) {
                val unitSettingJSON = JSONObject(unitSettingsStr)
                json.put(kotlin.jvm.internal.m_2.b(225, byteArrayOf()), unitSettingJSON)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (th: Throwable) {
            // ignore
        }
        return json
    }

    /**
     * Empty when the unit setting is null.
     */
    private fun buildSettingJson(): JSONObject {
        val json = JSONObject()
        try {
            val setting = this.unitSetting
            if (setting != null) {
                json.put(e.a_2.a(77, byteArrayOf()), setting.toJson())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * Empty when customId is null or empty.
     */
    private fun buildUnitJson(): JSONObject {
        val json = JSONObject()
        try {
            if (!TextUtils.isEmpty(customId)) {
                json.put(e.a_2.a(203, byteArrayOf()), customId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * Always a single fixed key and value, regardless of state.
     */
    private fun buildEmptyJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put(kotlin.jvm.internal.m_2.b(237, byteArrayOf()), e.a_2.a(91, byteArrayOf()))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * Nests the unit id and userInfo under one key.
     */
    private fun buildUserInfoJson(): JSONObject {
        val json = JSONObject()

        try {
            val preloadJson = JSONObject()
            preloadJson.put(e.a_2.a(200, byteArrayOf()), this.unitId)
            preloadJson.put(kotlin.jvm.internal.m_2.b(49, byteArrayOf()), this.userInfo)
            json.put(kotlin.jvm.internal.m_2.b(188, byteArrayOf()), preloadJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    private fun buildBaseJson(): JSONObject {
        val json = JSONObject()
        try {
            putSystemInfo(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * Unlike the request JSON, this holds only the current campaign, and it embeds the app
     * settings as a string rather than an object. The first putSystemInfo call sits outside the
     * try, so anything it throws reaches the caller of getDataByType. A failure inside the try
     * stops further fields but still returns what was filled.
     */
    private fun buildCampaignJson(): JSONObject {
        val json = JSONObject()
        putSystemInfo(json)
        try {
            val unitJson = JSONObject()
            unitJson.put(e.a_2.a(164, byteArrayOf()), this.unitId)
            json.put(kotlin.jvm.internal.m_2.b(129, byteArrayOf()), unitJson)
            putSystemInfo(json)
            val campaignArray = JSONArray()
            campaignArray.put(CampaignEx.campaignToJsonObject(this.campaign))
            json.put(e.a_2.a(43, byteArrayOf()), campaignArray)
            val playerSettings = buildPlayerSettingJson()
            json.put(e.a_2.a(234, byteArrayOf()), playerSettings)
            val key = SdkController.getInstance().getAppId()
            val userSettingsJSA = SettingManager2.getInstance().getRawValue(key)
            if (!userSettingsJSA.isNullOrEmpty()) {
                val userSettingsJSON = JSONObject(userSettingsJSA)
                putStoredIds(userSettingsJSON)
                // The unit-specific setting is added here as its raw string, not parsed.
                val unitSettingsStr = SettingManager2.getInstance().getSettingValue(this.customId)
                if (!unitSettingsStr.isNullOrEmpty()) {
                    userSettingsJSON.put(e.a_2.a(205, byteArrayOf()), unitSettingsStr)
                }
                json.put(kotlin.jvm.internal.m_2.b(139, byteArrayOf()), userSettingsJSON.toString())
            }
            val videoSetting = buildVideoSettingJson()
            json.put(kotlin.jvm.internal.m_2.b(142, byteArrayOf()), videoSetting)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return json
    }

    /**
     * Its output is what getInitData caches. Because every step shares one try, a failure partway
     * returns and caches the fields written so far.
     */
    private fun buildRequestJson(): String {
        val json = JSONObject()
        try {
            json.put(e.a_2.a(136, byteArrayOf()), customId)
            val unitJson = JSONObject()
            unitJson.put(kotlin.jvm.internal.m_2.b(202, byteArrayOf()), this.userInfo)
            unitJson.put(e.a_2.a(123, byteArrayOf()), extraData)
            unitJson.put(e.a_2.a(136, byteArrayOf()), isMuted)
            val adSource = kotlin.jvm.internal.m_2.b(217, byteArrayOf())
            json.put(e.a_2.a(154, byteArrayOf()), adSource)
            unitJson.put(e.a_2.a(245, byteArrayOf()), unitId)
            json.put(e.a_2.a(213, byteArrayOf()), unitJson)
            putSystemInfo(json)
            val campaignArray = JSONArray()
            val campList = this.campaignList
            // Each listed campaign carries its own ready flag and spare-offer check. An empty or
            // null list falls back to the current campaign alone, which may itself be null.
            if (campList != null && campList.isNotEmpty()) {
                for (campaignEx in campList) {
                    // checkSpareOffer reloads the settings for every campaign in the list.
                    val jo = CampaignEx.campaignToJsonObject(campaignEx, campaignEx.isReady(), checkSpareOffer(campaignEx))
                    campaignArray.put(jo)
                }
            } else {
                campaignArray.put(CampaignEx.campaignToJsonObject(this.campaign))
            }
            json.put(kotlin.jvm.internal.m_2.b(168, byteArrayOf()), campaignArray)
            val playerSettings = buildPlayerSettingJson()
            json.put(kotlin.jvm.internal.m_2.b(71, byteArrayOf()), playerSettings)

            val key = SdkController.getInstance().getAppId()

            val settingRaw = SettingManager2.getInstance().getRawValue(key)
            if (!settingRaw.isNullOrEmpty()) {
                var userSettingsJson = JSONObject(settingRaw)
                putStoredIds(userSettingsJson)
                val unitSettingsStr = SettingManager2.getInstance().getSettingValue(this.customId)
                if (!unitSettingsStr.isNullOrEmpty()) {
                    // Here the unit setting is parsed into an object, so a malformed string throws
                    // and ends the build at this point.
                    val unitSettingJSON = JSONObject(unitSettingsStr)
                    userSettingsJson.put(kotlin.jvm.internal.m_2.b(39, byteArrayOf()), unitSettingJSON)
                }
                json.put(kotlin.jvm.internal.m_2.b(210, byteArrayOf()), userSettingsJson)
            }

            val videoSetting = buildVideoSettingJson()
            json.put(kotlin.jvm.internal.m_2.b(221, byteArrayOf()), videoSetting)

            if (!TextUtils.isEmpty(this.customId)) {
                json.put(e.a_2.a(120, byteArrayOf()), this.customId)
            }
            val formData = if (this.isFullscreen) e.a_2.a(161, byteArrayOf()) else e.a_2.a(133, byteArrayOf())
            json.put(kotlin.jvm.internal.m_2.b(7, byteArrayOf()), formData)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return json.toString()
    }

    /**
     * Returns the unit setting's own JSON when present, otherwise an empty object.
     */
    private fun buildPlayerSettingJson(): JSONObject {
        val json = JSONObject()
        val setting = this.unitSetting
        if (setting != null) {
            return setting.toJson()
        }
        return json
    }

    /**
     * Returns the video settings' own JSON when present, otherwise an empty object.
     */
    private fun buildVideoSettingJson(): JSONObject {
        val json = JSONObject()
        val setting = SettingManager.getInstance().getSettings()
        if (setting != null) {
            return setting.toJson()
        }
        return json
    }

    /**
     * Reads four preference values whose keys are fixed prefixes followed by customId. Each value
     * is added only when non-empty, and a missing value reads as the empty default. The state
     * value is written under two different keys. Errors are logged and leave the JSON partly
     * filled.
     */
    private fun putStoredIds(json: JSONObject) {
        try {
            val sdkContext = SdkController.getInstance().getContext()
            val uid = PreferenceUtils.getValue(sdkContext, e.a_2.a(18, byteArrayOf()) + customId, "").toString()
            val uidV2 = PreferenceUtils.getValue(sdkContext, e.a_2.a(250, byteArrayOf()) + customId, "").toString()
            val uidV2Md5 = PreferenceUtils.getValue(sdkContext, e.a_2.a(241, byteArrayOf()) + customId, "").toString()
            val stateChange = PreferenceUtils.getValue(sdkContext, e.a_2.a(118, byteArrayOf()) + customId, "").toString()
            if (uid.isNotEmpty()) {
                json.put(kotlin.jvm.internal.m_2.b(25, byteArrayOf()), uid)
            }
            if (uidV2.isNotEmpty()) {
                json.put(kotlin.jvm.internal.m_2.b(175, byteArrayOf()), uidV2)
            }
            if (uidV2Md5.isNotEmpty()) {
                json.put(e.a_2.a(84, byteArrayOf()), uidV2Md5)
            }
            if (stateChange.isNotEmpty()) {
                json.put(kotlin.jvm.internal.m_2.b(216, byteArrayOf()), stateChange)
            }
            if (stateChange.isNotEmpty()) {
                json.put(e.a_2.a(229, byteArrayOf()), stateChange)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the cache to empty, which getInitData treats like null, so the next call rebuilds the
     * whole request.
     */
    public fun clearCachedResult() {
        this.cachedResult = ""
    }

    /**
     * Does nothing without a current campaign or with an empty list. The back data names an index
     * into the list: with three campaigns, index 1 selects the second. Non-JSON data or an
     * out-of-range index throws, is caught, and the current campaign is kept.
     */
    private fun selectCampaign(backUrl: String?) {
        if (this.campaign == null) return
        val campaignList = this.campaignList
        if (campaignList == null || campaignList.isEmpty()) {
            return
        }
        try {
            val backJson = JSONObject(backUrl)
            if (backJson.has(kotlin.jvm.internal.m_2.b(183, byteArrayOf()))) {
                val origin = backJson.getInt(e.a_2.a(74, byteArrayOf()))
                this.campaign = campaignList[origin]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empty back data returns the given campaign unchanged. The rest branches on whether the back
     * data contains the same key that selectCampaign reads.
     */
    private fun buildClickCampaign(backUrlInfo: String?, preCampaignEx: CampaignEx?): CampaignEx? {
        var campaignEx = preCampaignEx
        if (TextUtils.isEmpty(backUrlInfo)) return campaignEx

        if (TextUtils.isEmpty(backUrlInfo) && campaignEx == null) {
            return null
        }
        // The not-null assertion holds because empty or null back data has already returned above.
        val contains = backUrlInfo!!.contains(e.a_2.a(74, byteArrayOf()))
        if (!contains) {
            // Copy the campaign and append the click coordinates to its urls
            try {
                // Serializing and re-parsing gives a separate campaign to carry the click data. If
                // parsing yields null, the original campaign is modified instead.
                val jsonSource = CampaignEx.campaignToJsonObject(preCampaignEx)
                val clickedCampaign = CampaignEx.parseCampaignWithBackData(jsonSource) ?: preCampaignEx
                campaignEx = clickedCampaign

                if (!TextUtils.isEmpty(backUrlInfo)) {
                    customCampaignUnitId(jsonSource, campaignEx)

                    val json = JSONObject(backUrlInfo)
                    val params = json.optJSONObject(Constants.KEY_PARAMS)
                    var dx = e.a_2.a(173, byteArrayOf())
                    var dy = kotlin.jvm.internal.m_2.b(114, byteArrayOf())
                    if (params != null) {
                        // Coordinates must be integer strings: "10" becomes 10.0 before the dp
                        // conversion. A value such as "10.5" throws NumberFormatException, which
                        // is caught, and the original campaign is returned. Without params, fixed
                        // default strings are used.
                        dx = AppUtils.dpToPx(this.activity, params.getString(Constants.KEY_X).toInt().toFloat()).toString()
                        dy = AppUtils.dpToPx(this.activity, params.getString(Constants.KEY_Y).toInt().toFloat()).toString()
                    }

                    val clickUrl = ClickUrlUtil.appendClickPosition(campaignEx?.getClickURL(), dx, dy)
                    campaignEx?.setClickURL(clickUrl)

                    var noticeUrl = campaignEx?.getNoticeUrl()
                    if (params != null) {
                        // Each param is appended to the notice URL as separator, key, separator,
                        // value, in the order the JSON yields its keys. Only x and y are converted
                        // from dp.
                        val it = params.keys()
                        val cl = StringBuilder()
                        while (it.hasNext()) {
                            cl.append(kotlin.jvm.internal.m_2.b(44, byteArrayOf()))
                            val key = it.next()
                            var value = params.optString(key.toString())
                            if (Constants.KEY_X == key || Constants.KEY_Y == key) {
                                value = AppUtils.dpToPx(this.activity, value.toInt().toFloat()).toString()
                            }
                            cl.append(key)
                            cl.append(kotlin.jvm.internal.m_2.b(50, byteArrayOf()))
                            cl.append(value)
                        }
                        noticeUrl += cl.toString()
                        campaignEx?.setNoticeUrl(noticeUrl)
                    }
                }
                return campaignEx
            } catch (exception: JSONException) {
                exception.printStackTrace()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        } else {
            // Merge the back data into the campaign
            val jsonObj: JSONObject
            // A parse failure here returns the original campaign unmerged.
            val backJson: JSONObject
            try {
                jsonObj = CampaignEx.campaignToJsonObject(preCampaignEx)
                backJson = JSONObject(backUrlInfo)
                addExtraInfo(backJson)
            } catch (exception: JSONException) {
                exception.printStackTrace()
                return preCampaignEx
            }

            try {
                // When the back data lacks the checked key, a field on the campaign JSON is
                // blanked first, so the merged campaign does not keep its old value.
                if (!backJson.has(kotlin.jvm.internal.m_2.b(6, byteArrayOf()))) {
                    jsonObj.put(kotlin.jvm.internal.m_2.b(85, byteArrayOf()), "")
                }
            } catch (exception: Exception) {
                // ignore
            }

            try {
                val backJsonIt = backJson.keys()
                while (backJsonIt.hasNext()) {
                    val next = backJsonIt.next()
                    // Every back-data key overwrites the campaign field of the same name.
                    // getString turns numbers and booleans into strings before they are stored.
                    jsonObj.put(next.toString(), backJson.getString(next.toString()))
                }

                val clickedCampaign = CampaignEx.parseCampaignWithBackData(jsonObj)
                customCampaignUnitId(jsonObj, clickedCampaign)
                return clickedCampaign
            } catch (exception: JSONException) {
                exception.printStackTrace()
            }
        }
        return preCampaignEx
    }

    /**
     * Copies a string field from the campaign JSON into the campaign's unit id only when it is
     * non-empty. A null JSON or a null campaign throws, is caught and is printed.
     */
    public fun customCampaignUnitId(campaignObj: JSONObject?, campaignEx: CampaignEx?) {
        try {
            val obj = campaignObj!!.optString(e.a_2.a(28, byteArrayOf()))
            if (!TextUtils.isEmpty(obj)) {
                campaignEx!!.setCampaignUnitId(obj)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * With clickType 3, the temp source becomes 2, and the trigger source becomes 2 only if it is
     * still 0. With clickType 1, the temp source becomes 1 unless it is already 2, so an earlier
     * type 3 mark survives. A null campaign is logged and ignored.
     */
    private fun updateClickSource(campaignEx: CampaignEx?) {
        try {
            if (this.clickType == 3) {
                campaignEx!!.setClickTempSource(2)
                if (campaignEx.getTriggerClickSource() == 0) {
                    campaignEx.setTriggerClickSource(2)
                }
            } else if (this.clickType == 1) {
                if (campaignEx!!.getClickTempSource() != 2) {
                    campaignEx.setClickTempSource(1)
                }
            }
        } catch (th: Exception) {
            Logger2.e(kotlin.jvm.internal.m_2.b(7, byteArrayOf()), th.message)
        }
    }

    /**
     * A null or empty URL is ignored and the previous value is kept.
     */
    override fun setTemplateUrl(templateUrl: String?) {
        if (!TextUtils.isEmpty(templateUrl)) {
            this.templateUrl = templateUrl
        }
    }
}
