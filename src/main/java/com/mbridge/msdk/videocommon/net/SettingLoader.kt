/*
 * Fetches settings from the analytics URL of DomainHostConfig. A request is either for shared
 * settings keyed by a setting key or for the settings of one unit, and the reply is stored through
 * SettingManager. Each request is signed with an MD5 of the key joined with the salt. It also
 * carries a value taken from what is already cached, and a DeviceParamRequest sends it with a
 * one-minute timeout. When a reply asks for a merge, SettingManager2 merges it into the stored
 * JSON, and a receive time is added before saving. Each send, reply and failure is reported
 * through reportStatus, with point 2 for shared requests and point 3 for unit requests.
 */
package com.mbridge.msdk.videocommon.net

import android.content.Context
import android.text.TextUtils

import com.mbridge.msdk.foundation.controller.SdkInitializer
import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig
import com.mbridge.msdk.foundation.same.net.wrapper.JsonResponseHandler
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ParamsBuilder
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.SameMD5
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.videocommon.setting.SettingManager

import kotlin.jvm.internal.m_2

import org.json.JSONException
import org.json.JSONObject

class SettingLoader {

    companion object {

        private val TAG = e.a_2.a(239, byteArrayOf())
    }

    /**
     * Returns once the request has been handed off. The reply arrives later in the handler built
     * below.
     */
    fun requestSetting(context: Context?, settingKey: String?, salt: String?) {
        val param = RequestParams()
        param.addParam(e.a_2.a(233, byteArrayOf()), settingKey)
        // A string template renders a null key or salt as the text null, so a signature is still
        // computed.
        val sign = SameMD5.getMD5("$settingKey$salt")
        param.addParam(e.a_2.a(209, byteArrayOf()), sign)
        try {
            // A throw while reading cached settings is only logged, and the request is still sent.
            val settings = SettingManager.getInstance().getLocalSettings()
            if (settings == null) {
                param.addParam(e.a_2.a(209, byteArrayOf()), "")
            } else {
                // A null or empty session id is sent as an empty value.
                val sessionId = settings.getSessionId()
                param.addParam(
                    e.a_2.a(177, byteArrayOf()),
                    if (TextUtils.isEmpty(sessionId)) "" else sessionId
                )
            }
        } catch (throwable: Throwable) {
            Logger2.error(TAG, throwable.message)
        }
        val handler: JsonResponseHandler = object : JsonResponseHandler() {
            override fun onResult(json: JSONObject?) {
                try {
                    var settingObject = json
                    // An invalid response skips saving and only updates the request time for the
                    // key.
                    if (AppUtils.isResponseValid(json)) {
                        SettingManager.getInstance().setRequesting(false)
                        // A value of 1 asks for the reply to be merged into the JSON already
                        // stored for this key. Any other value, or a missing field read as 0,
                        // saves the reply as it is.
                        val mergeStatus = json!!.optInt(e.a_2.a(38, byteArrayOf()), 0)
                        if (mergeStatus == 1) {
                            val storedSetting =
                                SettingManager.getInstance().getStoredSetting(settingKey)
                            if (!TextUtils.isEmpty(storedSetting)) {
                                // If the stored text does not parse or the merge throws, the error
                                // is logged and the reply is saved unmerged.
                                try {
                                    settingObject = SettingManager2.getInstance().mergeJson(
                                        JSONObject(
                                            storedSetting!!
                                        ), json
                                    )
                                } catch (e: Exception) {
                                    Logger2.error(TAG, e.message)
                                }
                            }
                        }
                        try {
                            // A current-time stamp goes into the object before it is turned into a
                            // string and saved under the setting key.
                            settingObject!!.put(m_2.b(87, byteArrayOf()), System.currentTimeMillis())
                            SettingManager.getInstance()
                                .saveSettings(settingKey, settingObject.toString())
                        } catch (e: JSONException) {
                            Logger2.error(TAG, e.message)
                        }
                    } else {
                        SettingManager.getInstance().updateRequestTime(settingKey)
                    }
                    // Status 1 is reported for valid and invalid bodies alike, unless an earlier
                    // step threw.
                    reportStatus(1, 2, "")
                } catch (throwable: Throwable) {
                    Logger2.error(TAG, throwable.message)
                }
            }

            // Clears the requesting flag, logs the message and reports status 2 with that message.
            override fun onFailure(message: String?) {
                SettingManager.getInstance().setRequesting(false)
                Logger2.error(TAG, message)

                reportStatus(2, 2, message)
            }
        }
        val requester = DeviceParamRequest(context)
        val url = DomainHostConfig.getInstance().analyticsUrl
        val requestTag = e.a_2.a(121, byteArrayOf())
        // 60 * 1000 ms, which is one minute.
        val requestTimeout = (60 * 1000).toLong()
        requester.get(1, url, param, handler, requestTag, requestTimeout)
        // Status 3 is reported as soon as the request is handed off, before any reply.
        reportStatus(3, 2, "")
    }

    /**
     * The raw MD5 is not sent directly. It is passed on together with the params and the unit id,
     * and the value returned by the last of those calls is the one added as the signature.
     */
    fun requestUnitSetting(
        context: Context?, settingKey: String?, salt: String?,
        unitId: String?, callback: SettingCallback?
    ) {
        val param = RequestParams()
        param.addParam(m_2.b(59, byteArrayOf()), settingKey)
        val sign = SameMD5.getMD5("$settingKey$salt")
        val builder = G0.b_2.g(171, byteArrayOf(), param, sign)
        P0.a_2.r(112, byteArrayOf(), builder, unitId)
        val signature = P0.a_2.f(240, byteArrayOf(), builder)
        param.addParam(m_2.b(126, byteArrayOf()), signature)
        try {
            // The cached setting for this key and unit supplies the extra-info value. Without a
            // cached setting, an empty value is sent.
            val unitSettings =
                SettingManager.getInstance().getCachedUnitSetting(settingKey, unitId)
            if (unitSettings == null) {
                param.addParam(m_2.b(204, byteArrayOf()), "")
            } else {
                val extraInfo = unitSettings.getExtraInfo()
                param.addParam(e.a_2.a(198, byteArrayOf()), if (TextUtils.isEmpty(extraInfo)) "" else extraInfo)
            }
        } catch (throwable: Throwable) {
            Logger2.error(TAG, throwable.message)
        }
        // The handler is an inner class, so its callbacks can call reportStatus on this loader.
        // The unit id is set before sending because the callbacks use unitId to clear the pending
        // entry and to look up stored values.
        val handler: BaseNetRequest<JSONObject> = UnitSettingCallback(settingKey, callback)
        handler.setUnitId(unitId)
        val requester = DeviceParamRequest(context)
        val url = DomainHostConfig.getInstance().analyticsUrl
        val requestTag = m_2.b(109, byteArrayOf())
        val requestTimeout = (60 * 1000).toLong()
        requester.get(1, url, param, handler, requestTag, requestTimeout)
        reportStatus(3, 3, "")
    }

    /**
     * Builds one metrics record with a fixed type value, the network type, the status (1 reply, 2
     * failure, 3 sent), the report point (2 shared, 3 unit), the domain in use and the message.
     * The TCP analytics URL is reported when tcpMode is true and the plain one otherwise. Any
     * throw is only logged, so reporting never breaks the request flow.
     */
    private fun reportStatus(status: Int, reportPoint: Int, message: String?) {
        try {
            val metrics = ReportMetrics()
            val params = ParamsBuilder()
            params.put(
                m_2.b(233, byteArrayOf()),
                e.a_2.a(38, byteArrayOf())
            )
            params.put(m_2.b(70, byteArrayOf()), DomainHostConfig.getInstance().networkType)
            params.put(m_2.b(243, byteArrayOf()), status)
            params.put(m_2.b(106, byteArrayOf()), reportPoint)
            val domain =
                if (DomainHostConfig.getInstance().tcpMode == true) DomainHostConfig.getInstance().tcpAnalyticsUrl else DomainHostConfig.getInstance()
                    .analyticsUrl
            params.put(m_2.b(121, byteArrayOf()), domain)
            params.put(m_2.b(182, byteArrayOf()), message)
            metrics.putLoadedResult(m_2.b(199, byteArrayOf()), params)
            MetricsManager.getInstance().reportRecord(e.a_2.a(114, byteArrayOf()), metrics)
        } catch (e: Throwable) {
            Logger2.error(TAG, e.message)
        }
    }

    /**
     * Handles the per-unit reply. It clears the pending entry for the unit, merges the reply if
     * asked, saves only when hasValidCampaign accepts the result, and then tells the optional
     * callback.
     */
    inner class UnitSettingCallback(
        var settingKey: String?,
        private var callback: SettingCallback?
    ) : JsonResponseHandler() {

        override fun onResult(json: JSONObject?) {
            try {
                var settingObject = json
                try {
                    // The pending entry is removed first, so it is cleared whether the reply is
                    // valid or invalid or a later step throws.
                    SettingManager.getInstance().removePendingUrl(unitId)
                } catch (e: Exception) {
                    Logger2.error(TAG, e.message)
                }
                if (AppUtils.isResponseValid(json)) {
                    val mergeStatus = json!!.optInt(e.a_2.a(213, byteArrayOf()), 0)
                    if (mergeStatus == 1) {
                        val storedValue =
                            SettingManager.getInstance().getStoredValue(settingKey, unitId)
                        if (!TextUtils.isEmpty(storedValue)) {
                            try {
                                settingObject = SettingManager2.getInstance().mergeJson(
                                    JSONObject(
                                        storedValue ?: ""
                                    ), json
                                )
                            } catch (e: Exception) {
                                Logger2.error(TAG, e.message)
                            }
                        }
                    }
                    // The check runs on the merged object when a merge happened. If the check
                    // fails, nothing is saved and the callback gets onFailed.
                    val validSetting =
                        SettingManager.hasValidCampaign(settingObject.toString())
                    if (validSetting) {
                        settingObject!!.put(
                            e.a_2.a(171, byteArrayOf()),
                            System.currentTimeMillis()
                        )
                        // When storage is enabled, saving runs on the cached thread pool, so
                        // onSuccess can fire before the save finishes. Otherwise the save runs on
                        // the calling thread before the callback.
                        val task =
                            SaveUnitSettingTask(this, settingObject)
                        val enabled = SdkInitializer.getInstance().isStorageEnabled()
                        if (enabled) {
                            val pool = ThreadPools.getCachedPool()
                            pool.execute(task)
                        } else {
                            task.run()
                        }
                        if (callback != null) {
                            callback!!.onSuccess(m_2.b(171, byteArrayOf()))
                        }
                    } else {
                        if (callback != null) {
                            callback!!.onFailed(e.a_2.a(220, byteArrayOf()))
                        }
                    }
                } else {
                    // An invalid response records the request time for this key and unit, and the
                    // callback is not called.
                    SettingManager.getInstance().markRequestTime(settingKey, unitId)
                }

                // Status 1 is reported for each reply that reaches this point, whether it was
                // saved, rejected or invalid.
                reportStatus(1, 3, "")
            } catch (throwable: Throwable) {
                Logger2.error(TAG, throwable.message)
            }
        }

        override fun onFailure(message: String?) {
            try {
                SettingManager.getInstance().removePendingUrl(unitId)
            } catch (e: Exception) {
                Logger2.error(TAG, e.message)
            }
            // A null or empty message is replaced with a fixed string before it reaches the
            // callback. Status 2 is reported with the original message.
            if (!TextUtils.isEmpty(message)) {
                if (callback != null) {
                    callback!!.onFailed(message)
                }
            } else {
                if (callback != null) {
                    callback!!.onFailed(m_2.b(10, byteArrayOf()))
                }
            }

            reportStatus(2, 3, message)
        }
    }
}
