/*
 * Loads SDK settings from a remote endpoint and falls back to spare hosts when a request fails.
 * loadSetting uses the cycleHosts flag in DomainHostConfig as a guard. It fills both spare host
 * lists from a cached list under a day old, or from a CDN download, then hands off to
 * loadSettingByState. That method chooses between fetchSetting and loadSetting, and a failed
 * fetchSetting advances the spare index and comes back to it, which forms the retry loop. Settings
 * responses are merged with cached data, saved and applied, while requestUnitSetting does the same
 * for one unit. fetchSetting and requestUnitSetting report metric type 3 when sent, 1 on a result
 * and 2 on failure.
 */
package com.mbridge.msdk.setting

import android.content.Context
import android.text.TextUtils

import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.ConfigStore
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.SameMD5

import kotlin.jvm.internal.m_2

import org.json.JSONArray
import org.json.JSONObject

import appender.BuilderAppender
import finisher.BuilderFinisher
import strings.StringDecoder
import text.DebugLogger

import com.mbridge.msdk.foundation.buffer.sharedperference.SharedPreferenceCache
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.same.net.handler.StringResponseHandler
import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig
import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.JsonResponseHandler
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.same.report.MraidReporter
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ParamsBuilder
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.omsdk.OmidHelper
import com.mbridge.msdk.setting.net.SettingRequest
import com.mbridge.msdk.setting.util.PreloadHelper
import com.mbridge.msdk.setting.util.PreloadManager

/**
 * Holds no state of its own: host lists, indexes and the cycling flag all live in the
 * DomainHostConfig singleton, and stored settings live in SettingManager2 and
 * SharedPreferenceCache.
 */
class SettingLoader {

    companion object {
        /**
         * Tag passed to every Logger2 call in this class.
         */
        @JvmStatic
        private val logTag = StringDecoder.decode(215, byteArrayOf())
    }

    /**
     * Picks the URL that reportMetrics records for settings requests. The default is
     * tcpSettingAltUrl in TCP mode and settingAltUrl otherwise. A spare TCP host replaces it only
     * when cycling is on, spareTcpIndex is in range and the host starts with one of two prefixes.
     * Example: index 1 with three spare hosts uses host 1 plus a suffix, while index 3 with three
     * hosts keeps the default.
     */
    private fun chooseUrl(): String {
        var url = if (DomainHostConfig.getInstance().tcpMode) {
            DomainHostConfig.getInstance().tcpSettingAltUrl
        } else {
            DomainHostConfig.getInstance().settingAltUrl
        }
        try {
            if (DomainHostConfig.getInstance().tcpMode &&
                DomainHostConfig.getInstance().cycleHosts &&
                DomainHostConfig.getInstance().spareTcpIndex < DomainHostConfig.getInstance().spareTcpSettingHosts.size
            ) {
                val host = DomainHostConfig.getInstance().spareTcpSettingHosts[DomainHostConfig.getInstance().spareTcpIndex]
                if (!TextUtils.isEmpty(host) && (host.startsWith(StringDecoder.decode(205, byteArrayOf())) || host.startsWith(StringDecoder.decode(180, byteArrayOf())))) {
                    url = host + m_2.b(163, byteArrayOf())
                }
            }
        } catch (e: Throwable) {
            Logger2.e(logTag, e.message)
        }
        return url
    }

    /**
     * Errors are logged and swallowed, so the fetchSetting handlers that call this after both
     * success and failure carry on.
     */
    private fun reportLoad() {
        try {
            MraidReporter(SdkController.getInstance().getContext()).report()
        } catch (e: Throwable) {
            Logger2.e(logTag, e.message)
        }
    }

    /**
     * Entry point for loading settings. cycleHosts works as a re-entry guard: it is set before any
     * work and cleared only on CDN failure or an exception. A call made while it is still set does
     * nothing, including the call from loadSettingByState, unless other code has cleared the flag.
     */
    fun loadSetting(context: Context?, appKey: String?, appSecret: String?) {
        try {
            if (DomainHostConfig.getInstance().cycleHosts) return
            DomainHostConfig.getInstance().cycleHosts = true

            val lastUpdateTime = SharedPreferenceCache.getInstance().getLong(m_2.b(100, byteArrayOf()))
            val currentTime = System.currentTimeMillis()
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day. Example: a stored time T and
            // a current time T plus 3 hours reuse the cached host list; T plus 25 hours falls
            // through to the CDN request.
            if (currentTime < lastUpdateTime + 24 * 60 * 60 * 1000) {
                val spareDomain = SharedPreferenceCache.getInstance().getString(StringDecoder.decode(225, byteArrayOf()))
                if (!TextUtils.isEmpty(spareDomain)) {
                    // Each entry is trimmed, and blank entries and hosts already in
                    // spareSettingHosts are skipped. Example: entries "h1", " h1 " and "" add h1
                    // once. The duplicate check consults only spareSettingHosts, yet each accepted
                    // host is appended to both lists.
                    val hosts = spareDomain!!.split(m_2.b(176, byteArrayOf()).toRegex()).toTypedArray()
                    for (host in hosts) {
                        if (!TextUtils.isEmpty(host.trim()) && !DomainHostConfig.getInstance().spareSettingHosts.contains(host.trim())) {
                            DomainHostConfig.getInstance().spareSettingHosts.add(host.trim())
                            DomainHostConfig.getInstance().spareTcpSettingHosts.add(host.trim())
                        }
                    }
                    loadSettingByState(context, appKey, appSecret)
                    // Returning here means no CDN request is made when a usable cached list
                    // exists.
                    return
                }
            }

            val requestParams = RequestParams()
            // A null context throws here; the outer catch then clears cycleHosts, so a later call
            // can try again.
            val request = BaseRequest(context!!.applicationContext)
            // The CDN request uses a 60,000 ms (60 second) timeout.
            request.get(0, DomainHostConfig.getInstance().cdnSpareSettingUrl, requestParams, object : StringResponseHandler() {
                override fun onResponse(data: String?) {
                    Logger2.d(logTag, StringDecoder.decode(247, byteArrayOf()) + data)
                    // An empty body stores nothing and starts no settings request, and cycleHosts
                    // stays set.
                    if (!TextUtils.isEmpty(data)) {
                        // Records the fetch time and the raw host list in SharedPreferenceCache
                        // before parsing.
                        SharedPreferenceCache.getInstance().putLong(StringDecoder.decode(7, byteArrayOf()), System.currentTimeMillis())
                        SharedPreferenceCache.getInstance().putString(m_2.b(97, byteArrayOf()), data)
                        val hosts = data!!.split(m_2.b(26, byteArrayOf(16)).toRegex()).toTypedArray()
                        for (host in hosts) {
                            if (!TextUtils.isEmpty(host.trim()) && !DomainHostConfig.getInstance().spareSettingHosts.contains(host.trim())) {
                                DomainHostConfig.getInstance().spareSettingHosts.add(host.trim())
                                DomainHostConfig.getInstance().spareTcpSettingHosts.add(host.trim())
                            }
                        }
                        loadSettingByState(context, appKey, appSecret)
                    }
                }

                override fun onFailure(message: String?) {
                    // Clears the guard so a later loadSetting call can try the CDN again.
                    DomainHostConfig.getInstance().cycleHosts = false
                    Logger2.d(logTag, StringDecoder.decode(117, byteArrayOf()) + message)
                }
            }, m_2.b(146, byteArrayOf()), 60000L)
        } catch (e: Throwable) {
            DomainHostConfig.getInstance().cycleHosts = false
            Logger2.e(logTag, e.message)
        }
    }

    /**
     * Sends a settings request with its own type value and no host cycling or metrics. If the
     * response holds the checked key, one string field is saved to ConfigStore. A null response or
     * a missing key saves nothing, and failures are ignored.
     */
    fun fetchSettingData(context: Context?, appKey: String?, appSecret: String?) {
        val callback = object : JsonResponseHandler() {
            override fun onResult(data: JSONObject?) {
                if (data == null || !data.has(m_2.b(160, byteArrayOf()))) return
                try {
                    ConfigStore.getInstance().saveConfig(data.getString(StringDecoder.decode(240, byteArrayOf())))
                } catch (e: Exception) {
                    Logger2.e(logTag, e.message)
                }
            }

            override fun onFailure(message: String?) {
                // no-op
            }
        }
        requestSetting(context, appKey, appSecret, StringDecoder.decode(34, byteArrayOf()), callback)
    }

    /**
     * switchToNextHost decides the branch: true fetches from the current host, false falls back to
     * loadSetting. Together with the index increment in fetchSetting's onFailure, this walks the
     * spare hosts one failure at a time.
     */
    private fun loadSettingByState(context: Context?, appKey: String?, appSecret: String?) {
        if (DomainHostConfig.getInstance().switchToNextHost()) {
            fetchSetting(context, appKey, appSecret)
        } else {
            loadSetting(context, appKey, appSecret)
        }
    }

    /**
     * Builds the common settings request. The signature is the MD5 of appKey followed by
     * appSecret; Kotlin string concatenation turns a null into the text "null", so appKey "k" with
     * a null secret signs "knull".
     */
    fun requestSetting(
        context: Context?,
        appKey: String?,
        appSecret: String?,
        type: String?,
        callback: JsonResponseHandler?
    ) {
        // With no context no request is sent, and the callback is never invoked.
        if (context == null) return
        val requestParams = RequestParams()
        requestParams.addParam(m_2.b(251, byteArrayOf()), appKey)
        val sign = SameMD5.getMD5(appKey + appSecret)
        requestParams.addParam(m_2.b(142, byteArrayOf()), sign)

        try {
            // Sends the cached help URL, or an empty string when there is none. If the lookup
            // throws, the parameter is left out.
            val helpUrl = SettingManager2.getInstance().getSettingsOrDefault(appKey).getHelpUrl()
            requestParams.addParam(StringDecoder.decode(23, byteArrayOf()), if (TextUtils.isEmpty(helpUrl)) "" else helpUrl)
        } catch (e: Throwable) {
            Logger2.e(logTag, e.message)
        }

        // The network type is sent only while host cycling is active.
        if (DomainHostConfig.getInstance().cycleHosts) {
            requestParams.addParam(m_2.b(205, byteArrayOf()), DebugLogger.concat(StringBuilder(), DomainHostConfig.getInstance().networkType, ""))
        }

        requestParams.addParam(StringDecoder.decode(55, byteArrayOf()), type)

        val request = SettingRequest(context)
        // Unlike chooseUrl, the default here is settingAltUrl in both modes. A spare TCP host
        // replaces it under the same index and prefix checks.
        var domain = DomainHostConfig.getInstance().settingAltUrl

        try {
            if (DomainHostConfig.getInstance().tcpMode &&
                DomainHostConfig.getInstance().cycleHosts &&
                DomainHostConfig.getInstance().spareTcpIndex < DomainHostConfig.getInstance().spareTcpSettingHosts.size
            ) {
                val host = DomainHostConfig.getInstance().spareTcpSettingHosts[DomainHostConfig.getInstance().spareTcpIndex]
                if (!TextUtils.isEmpty(host) && (host.startsWith(m_2.b(84, byteArrayOf())) || host.startsWith(StringDecoder.decode(144, byteArrayOf())))) {
                    domain = host + StringDecoder.decode(100, byteArrayOf())
                }
            }
        } catch (e: Throwable) {
            Logger2.e(logTag, e.message)
        }

        // The settings request uses a 60 second timeout, and its result goes straight to the
        // caller's handler.
        request.get(1, domain, requestParams, callback, StringDecoder.decode(42, byteArrayOf()), 60000L)
    }

    /**
     * Fetches the full settings for appKey and applies them. On failure, the index of the current
     * mode's spare host list is advanced and the next host is tried.
     */
    fun fetchSetting(context: Context?, appKey: String?, appSecret: String?) {
        if (context == null) return
        requestSetting(context, appKey, appSecret, m_2.b(19, byteArrayOf()), object : JsonResponseHandler() {
            override fun onResult(responseData: JSONObject?) {
                // The success metric has its own try, so a metric error cannot stop the settings
                // from being processed.
                try {
                    reportMetrics(1, 0, "")
                } catch (e: Throwable) {
                    Logger2.e(logTag, e.message)
                }
                try {
                    var data = responseData
                    // When the response flag equals 1, it is merged over the cached raw settings.
                    // If the merge fails, the unmerged response is kept.
                    if (AppUtils.isResponseValid(responseData)) {
                        if (responseData!!.optInt(StringDecoder.decode(129, byteArrayOf()), 0) == 1) {
                            val cachedRaw = SettingManager2.getInstance().getRawValue(appKey)
                            if (!TextUtils.isEmpty(cachedRaw)) {
                                try {
                                    data = SettingManager2.getInstance().mergeJson(JSONObject(cachedRaw), responseData)
                                } catch (e: Exception) {
                                    Logger2.e(logTag, e.message)
                                }
                            }
                        }

                        // Defaults are applied before the timestamp is stamped and before saving,
                        // so the saved copy includes both.
                        SettingHelper.applyDefaults(data)
                        data!!.put(m_2.b(196, byteArrayOf()), System.currentTimeMillis())

                        // When the checked host field is empty, the current host for the active
                        // mode (TCP or normal) is stored.
                        if (DomainHostConfig.getInstance().tcpMode) {
                            if (TextUtils.isEmpty(data.optString(m_2.b(50, byteArrayOf())))) {
                                data.put(m_2.b(144, byteArrayOf()), DomainHostConfig.getInstance().tcpSettingHost)
                            }
                        } else if (TextUtils.isEmpty(data.optString(m_2.b(199, byteArrayOf())))) {
                            data.put(StringDecoder.decode(113, byteArrayOf()), DomainHostConfig.getInstance().SettingHost)
                        }

                        // The settings are saved first; applySettings and refresh then run in that
                        // order.
                        SettingManager2.getInstance().saveSettings(appKey, data.toString())
                        DomainHostConfig.getInstance().applySettings()
                        SettingHelper.refresh()

                        // This preload has its own try, so its failure does not skip the second
                        // preload or the OMID setup.
                        try {
                            if (!TextUtils.isEmpty(data.optString(StringDecoder.decode(171, byteArrayOf())))) {
                                PreloadHelper.getInstance().preload(context, data.optString(StringDecoder.decode(212, byteArrayOf())))
                            }
                        } catch (e: Exception) {
                            Logger2.e(logTag, e.message)
                        }

                        // This preload has no try of its own. An exception here goes to the outer
                        // catch, which skips initOmidUrls and reportLoad.
                        if (!TextUtils.isEmpty(data.optString(m_2.b(155, byteArrayOf())))) {
                            PreloadManager.getInstance().preload(context, data.optString(StringDecoder.decode(248, byteArrayOf())))
                        }

                        initOmidUrls(context, appKey)
                    } else {
                        // An invalid response only updates the stored timestamp and keeps the
                        // cached settings.
                        SettingManager2.getInstance().updateTimestamp(appKey)
                    }
                    reportLoad()
                } catch (e: Exception) {
                    Logger2.e(logTag, e.message)
                }
            }

            // Reports failure with the message, then advances the index for the active mode.
            // Example: spareTcpIndex 0 becomes 1 and the next TCP host is tried.
            override fun onFailure(message: String?) {
                try {
                    reportMetrics(2, 0, message)
                } catch (e: Throwable) {
                    Logger2.e(logTag, e.message)
                }
                if (!DomainHostConfig.getInstance().tcpMode) {
                    DomainHostConfig.getInstance().spareSettingIndex++
                } else {
                    DomainHostConfig.getInstance().spareTcpIndex++
                }
                loadSettingByState(context, appKey, appSecret)
                reportLoad()
                Logger2.e(logTag, m_2.b(130, byteArrayOf()) + message)
            }
        })
        // Reported after the request is queued. A null context has already returned at the check
        // above, so no metric is sent then.
        reportMetrics(3, 0, "")
    }

    /**
     * Requests the settings for one unit and stores the first data item under the app id and unit
     * id pair.
     */
    fun requestUnitSetting(context: Context?, appId: String?, appKey: String?, unitId: String?) {
        var targetAppId = appId
        var targetAppKey = appKey
        // If either id is empty, both are replaced. Example: appId "123" with an empty appKey uses
        // the SDK controller's id and key.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            targetAppId = SdkController.getInstance().appId
            targetAppKey = SdkController.getInstance().getAppKey()
        }

        // Two gates come first, an eligibility check and then a throttle check; if either fails,
        // nothing is sent or reported.
        if (!SettingManager2.getInstance().canRequest(unitId, targetAppId)) return
        if (!SettingManager2.getInstance().checkRequestThrottle(targetAppId, 2, unitId)) return

        val requestParams = RequestParams()
        val builder = StringBuilder()
        // The unit id is written into builder through BuilderAppender, and the BuilderFinisher
        // result is sent as a parameter.
        BuilderAppender.append(235, byteArrayOf(-80), builder, unitId)
        val ts = BuilderFinisher.finish(155, byteArrayOf(), builder)
        requestParams.addParam(StringDecoder.decode(197, byteArrayOf()), ts)
        requestParams.addParam(StringDecoder.decode(86, byteArrayOf()), targetAppId)
        // This signature covers appId plus appKey, whereas requestSetting signs appKey plus
        // appSecret.
        val sign = SameMD5.getMD5(targetAppId + targetAppKey)
        requestParams.addParam(StringDecoder.decode(65, byteArrayOf()), sign)

        try {
            val remoteId = SettingManager2.getInstance().getRecordOrDefault(targetAppId, unitId).getRemoteId()
            requestParams.addParam(m_2.b(189, byteArrayOf()), if (TextUtils.isEmpty(remoteId)) "" else remoteId)
        } catch (e: Throwable) {
            Logger2.e(logTag, e.message)
        }

        val callback = object : JsonResponseHandler() {
            override fun onResult(response: JSONObject?) {
                try {
                    if (AppUtils.isResponseValid(response)) {
                        val code = response!!.optString(StringDecoder.decode(78, byteArrayOf()), "")
                        val msg = response.optString(StringDecoder.decode(36, byteArrayOf()), "")
                        val dataArray: JSONArray? = response.optJSONArray(StringDecoder.decode(114, byteArrayOf()))
                        // Only the first element is used. A missing or empty array stores nothing,
                        // but the success metric is still reported.
                        dataArray?.let {
                            if (it.length() > 0) {
                                var item = it.optJSONObject(0)
                                // A flag value of 1 merges the item over the stored unit record.
                                // If the merge fails, only the stack trace is printed and the item
                                // is used as received.
                                if (response.optInt(StringDecoder.decode(0, byteArrayOf()), 0) == 1) {
                                    val cachedRaw = SettingManager2.getInstance().getStoredValue(targetAppId, unitId)
                                    if (!TextUtils.isEmpty(cachedRaw)) {
                                        try {
                                            item = SettingManager2.getInstance().mergeJson(JSONObject(cachedRaw), item)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                                // A timestamp and the response code and message are added to the
                                // item before it is stored as a string.
                                item.put(m_2.b(254, byteArrayOf()), System.currentTimeMillis())
                                item.put(m_2.b(251, byteArrayOf()), code)
                                item.put(StringDecoder.decode(222, byteArrayOf()), msg)
                                SettingManager2.getInstance().putRecord(targetAppId, unitId, item.toString())
                            }
                        }
                    } else {
                        // An invalid response only refreshes the existing record.
                        SettingManager2.getInstance().touchRecord(targetAppId, unitId)
                    }
                    reportMetrics(1, 1, "")
                } catch (e: Exception) {
                    Logger2.e(logTag, e.message)
                }
            }

            override fun onFailure(message: String?) {
                // A unit failure is reported without the message.
                reportMetrics(2, 1, "")
            }
        }
        callback.setUnitId(unitId)

        // The context must not be null: a null throws here, after the gates have passed, and
        // nothing catches it in this method.
        val request = SettingRequest(context!!)
        // Unit requests always go to settingAltUrl, with no spare host selection.
        request.get(1, DomainHostConfig.getInstance().settingAltUrl, requestParams, callback, m_2.b(50, byteArrayOf()), 60000L)
        reportMetrics(3, 1, "")
    }

    /**
     * Copies two OMID URL constants from the saved settings when they load. The script downloads
     * run whether or not the settings were found.
     */
    private fun initOmidUrls(context: Context?, appKey: String?) {
        val settingManager = SettingManager2.getInstance()
        if (settingManager != null) {
            val settings = settingManager.loadSettings(appKey)
            settings?.let {
                MBridgeConstans.OMID_JS_SERVICE_URL = it.getApiPath()
                MBridgeConstans.OMID_JS_H5_URL = it.getTitleText()
            }
        }
        OmidHelper.downloadServiceScript(context)
        OmidHelper.downloadH5Script(context)
    }

    /**
     * type is 1 for a result, 2 for a failure and 3 for a request sent; isUnitId is 0 for app
     * settings and 1 for unit settings. All errors are logged and never reach the caller.
     */
    private fun reportMetrics(type: Int, isUnitId: Int, message: String?) {
        try {
            val reportMetrics = ReportMetrics()
            val extra = ParamsBuilder()
            extra.put(m_2.b(186, byteArrayOf()), m_2.b(10, byteArrayOf()))
            extra.put(m_2.b(188, byteArrayOf()), DomainHostConfig.getInstance().networkType)
            extra.put(StringDecoder.decode(34, byteArrayOf()), type)
            extra.put(StringDecoder.decode(102, byteArrayOf()), isUnitId)

            // App settings record the URL from chooseUrl; unit settings record the default
            // alternate URL for the active mode.
            val errorUrl = if (isUnitId == 0) {
                chooseUrl()
            } else {
                if (DomainHostConfig.getInstance().tcpMode) {
                    DomainHostConfig.getInstance().tcpSettingAltUrl
                } else {
                    DomainHostConfig.getInstance().settingAltUrl
                }
            }
            extra.put(m_2.b(29, byteArrayOf()), errorUrl)
            extra.put(StringDecoder.decode(211, byteArrayOf()), message)

            reportMetrics.putLoadedResult(StringDecoder.decode(194, byteArrayOf()), extra)
            MetricsManager.getInstance().reportRecord(m_2.b(142, byteArrayOf()), reportMetrics)
        } catch (e: Throwable) {
            Logger2.e(logTag, e.message)
        }
    }
}
