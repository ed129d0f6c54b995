/*
 * Fills a RequestParams with device, app, network and authority-gated values, each under a key
 * computed at call time. addDeviceParams and addRequestParams are the two entry routes: each
 * writes device fields behind AuthorityController.isAllowed checks, then runs a shared tail of
 * smaller adders (runtime, network type, cached IDs, prefetch, app id), with addDeviceParams
 * reaching that tail through addAllParams. addOptionalParams works the other way, removing groups
 * of keys whose check fails, so it only affects keys already written. State kept between calls
 * lives in Constants, where addCachedIds stores the two IDs it read from SharedPreferenceCache.
 */
package com.mbridge.msdk.foundation.same.net.wrapper

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.foundation.buffer.sharedperference.SharedPreferenceCache
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.controller.authoritycontroller.AuthorityController
import com.mbridge.msdk.foundation.controller.authoritycontroller.PermissionChecker
import com.mbridge.msdk.foundation.same.Constants
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.DirectoryInitializer
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.SystemInfoUtils
import com.mbridge.msdk.setting.SettingConfig
import com.mbridge.msdk.setting.AppSetting
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.util.ModuleAvailability
import decoder.StringDecoder
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import setting.ConfigHelper

public object DeviceParamsWriter {
    /**
     * Writes the full device set. Each block is gated by its own isAllowed check, so a denied
     * check skips only that block; the user agent, custom data and the fixed trailing pair are
     * written whatever the checks say, followed by ExtraParamsWriter.addContextParams and then
     * addAllParams. A null params throws NullPointerException at the first !! reached.
     */
    @JvmStatic
    public fun addDeviceParams(params: RequestParams?, paramsContext: Context?) {
        if (AuthorityController.getInstance().isAllowed(StringDecoder.decode(149, byteArrayOf()))) {
            // The variable network is reused as a scratch string for each value in turn, not only
            // network data.
            var network: String? = "${DeviceUtils.getPlatform()}"
            params!!.addParam(StringDecoder.decode(144, byteArrayOf()), network)
            network = "${DeviceUtils.getScreenWidth(paramsContext)}"
            // The screen width string and params go into ConfigHelper.addParamWithBuilder; the
            // returned builder gets the screen height appended, and that combined text is what
            // gets stored under the next key.
            network = ConfigHelper.addParamWithBuilder(13, byteArrayOf(), params, network).append(DeviceUtils.getScreenHeight())
                    .append("")
                    .toString()
            params.addParam(StringDecoder.decode(113, byteArrayOf()), network)
            network = "${DeviceUtils.getBrand()}"
            // Same pattern as the screen pair: the brand string goes into the builder, then the
            // version name for the current app id is appended to form the next value.
            network = ConfigHelper.addParamWithBuilder(183, byteArrayOf(), params, network).append(DeviceUtils.getVersionName(SdkController.getInstance().getAppId()))
                    .append("")
                    .toString()
            params.addParam(StringDecoder.decode(92, byteArrayOf()), network)
            params.addParam(m_2.b(55, byteArrayOf()), DeviceUtils.getNetworkOperatorName(SdkController.getInstance().getContext()))
            params.addParam(m_2.b(10, byteArrayOf()), DeviceUtils.getNetworkOperator(SdkController.getInstance().getContext()))
            network = DeviceUtils.getLocaleString()
            // Locale is optional: an empty or null string leaves its key out.
            if (!TextUtils.isEmpty(network)) {
                params.addParam(m_2.b(135, byteArrayOf()), network)
            }

            // Only authority mode 1 adds this extra pair; any other mode adds nothing here.
            if (AuthorityController.getInstance().getAuthorityMode() == 1) {
                params.addParam(m_2.b(79, byteArrayOf()), StringDecoder.decode(212, byteArrayOf()))
            }

            params.addParam(RequestParams.coppaFlag, "${AuthorityController.getInstance().getCoppaFlag()}")
            val connectionType = "${SystemInfoUtils.getConnectionType()}"
            params.addParam(StringDecoder.decode(212, byteArrayOf()), connectionType)
            // The value is one of two fixed strings, chosen by PermissionChecker.isGranted().
            params.addParam(
                    StringDecoder.decode(135, byteArrayOf()),
                    if (PermissionChecker.isGranted()) m_2.b(138, byteArrayOf()) else m_2.b(53,
                            byteArrayOf())
            )
        }

        // The second gate covers SDK version, package name and app secret together.
        if (AuthorityController.getInstance().isAllowed(StringDecoder.decode(222, byteArrayOf()))) {
            params!!.addParam(RequestParams.sdkVersion, "${DirectoryInitializer.getSdkVersion()}")
            params.addParam(RequestParams.packageName, "${DirectoryInitializer.getPackageName()}")
            params.addParam(RequestParams.appSecret, DeviceUtils.getAppSecret())
        }

        // The default user agent for the given context feeds getUserAgent; from here on, pairs are
        // added regardless of any authority check.
        val userAgent = DeviceUtils.getUserAgent(DeviceUtils.getDefaultUserAgent(paramsContext), paramsContext)
        params!!.addParam(m_2.b(250, byteArrayOf()), userAgent)
        // getCustomData() is called again for the value, so the null check and the stored text
        // come from separate calls.
        if (SdkController.getInstance().getCustomData() != null) {
            params.addParam(m_2.b(186, byteArrayOf()), SdkController.getInstance().getCustomData().toString())
        }

        params.addParam(StringDecoder.decode(253, byteArrayOf()), StringDecoder.decode(41,
                byteArrayOf()))
        ExtraParamsWriter.addContextParams(params, paramsContext)
        addAllParams(params)
    }

    @JvmStatic
    public fun addSdkVersion(params: RequestParams?) {
        params!!.addParam(m_2.b(113, byteArrayOf()), Constants.sdkVersion)
    }

    @JvmStatic
    public fun addAppId(params: RequestParams?) {
        val appId = ModuleAvailability.availableModules
        if (!TextUtils.isEmpty(appId)) {
            params!!.addParam(m_2.b(28, byteArrayOf()), appId)
        }
    }

    @JvmStatic
    public fun addWebUserAgent(params: RequestParams?) {
        params!!.addParam(m_2.b(204, byteArrayOf()), Constants.webUserAgent)
    }

    /**
     * Uses the current setting, falling back to the default when there is none. Report mode 1
     * takes precedence and writes the authority status under one key without consulting
     * isReportEnabled; otherwise an enabled report writes the same status under a different key,
     * and if neither holds no status is written. Authority info is then added whenever it is
     * non-empty, independently of both.
     */
    @JvmStatic
    public fun addAuthParams(params: RequestParams?) {
        var settingConfig: SettingConfig?
        settingConfig = ConfigHelper.getCurrentSetting(SettingManager2.getInstance())
        if (settingConfig == null) {
            settingConfig = SettingManager2.getInstance().getDefaultSettings()
        }

        if (settingConfig.getReportMode() == 1) {
            params!!.addParam(m_2.b(161, byteArrayOf()), "${AuthorityController.getInstance().getAuthorityStatus()}")
        } else if (settingConfig.isReportEnabled()) {
            params!!.addParam(m_2.b(16, byteArrayOf()), "${AuthorityController.getInstance().getAuthorityStatus()}")
        }

        val networkType = AuthorityController.getInstance().getAuthorityInfo()
        if (!TextUtils.isEmpty(networkType)) {
            params!!.addParam(m_2.b(136, byteArrayOf()), networkType)
        }

    }

    /**
     * Each ID is loaded from SharedPreferenceCache into Constants only while the Constants copy is
     * empty, so after one non-empty read later calls use the in-memory value. Each ID is added
     * only when non-empty. Any exception, including a NullPointerException from a null params once
     * an ID exists, is logged and swallowed, and pairs already added stay in place.
     */
    @JvmStatic
    public fun addCachedIds(params: RequestParams?) {
        try {
            if (TextUtils.isEmpty(Constants.primaryCachedId)) {
                Constants.primaryCachedId = SharedPreferenceCache.getInstance().getString(m_2.b(156, byteArrayOf()))
            }

            if (!TextUtils.isEmpty(Constants.primaryCachedId)) {
                params!!.addParam(StringDecoder.decode(98, byteArrayOf()), Constants.primaryCachedId)
            }

            if (TextUtils.isEmpty(Constants.secondaryCachedId)) {
                Constants.secondaryCachedId = SharedPreferenceCache.getInstance().getString(m_2.b(157, byteArrayOf()))
            }

            if (!TextUtils.isEmpty(Constants.secondaryCachedId)) {
                params!!.addParam(StringDecoder.decode(93, byteArrayOf()), Constants.secondaryCachedId)
            }
        } catch (e: Exception) {
            Logger2.error(StringDecoder.decode(101, byteArrayOf()), e.message)
        }

    }

    /**
     * Runs the shared tail in a fixed order, passing true to addRuntimeParams so extra data from
     * settings is included. ExtraParamsWriter.addPrefetchParams runs last, after this object's own
     * addPrefetchParams.
     */
    @JvmStatic
    public fun addAllParams(params: RequestParams?) {
        addRuntimeParams(params, true)
        addNetworkType(params)
        addCachedIds(params)
        addAuthParams(params)
        addPrefetchParams(params)
        addAppId(params)
        ExtraParamsWriter.addPrefetchParams(params)
    }

    /**
     * Lighter variant of addDeviceParams: screen width and height go under separate keys, there is
     * no authority-mode, coppa or user-agent pair, and only the app secret sits behind the second
     * gate. It ends with nearly the same tail as addAllParams but passes false to addRuntimeParams
     * and omits addAuthParams, so neither the extra data nor the authority status is written.
     */
    @JvmStatic
    public fun addRequestParams(reqParams: RequestParams?) {
        if (AuthorityController.getInstance().isAllowed(StringDecoder.decode(195, byteArrayOf()))) {
            var network: String? = "${DeviceUtils.getPlatform()}"
            reqParams!!.addParam(StringDecoder.decode(121, byteArrayOf()), network)
            network = "${DeviceUtils.getScreenWidth(SdkController.getInstance().getContext())}"
            reqParams.addParam(StringDecoder.decode(205, byteArrayOf()), network)
            network = "${DeviceUtils.getScreenHeight()}"
            reqParams.addParam(StringDecoder.decode(197, byteArrayOf()), network)
            network = "${DeviceUtils.getBrand()}"
            network = ConfigHelper.addParamWithBuilder(168, byteArrayOf(), reqParams, network).append(DeviceUtils.getVersionName(SdkController.getInstance().getAppId()))
                    .append("")
                    .toString()
            reqParams.addParam(StringDecoder.decode(144, byteArrayOf()), network)
            reqParams.addParam(m_2.b(89, byteArrayOf()), DeviceUtils.getNetworkOperatorName(SdkController.getInstance().getContext()))
            reqParams.addParam(m_2.b(180, byteArrayOf()), DeviceUtils.getNetworkOperator(SdkController.getInstance().getContext()))
            network = DeviceUtils.getLocaleString()
            if (!TextUtils.isEmpty(network)) {
                reqParams.addParam(StringDecoder.decode(40, byteArrayOf()), network)
            }

            network = "${SystemInfoUtils.getConnectionType()}"
            reqParams.addParam(m_2.b(134, byteArrayOf()), network)
            reqParams.addParam(
                    m_2.b(233, byteArrayOf()),
                    if (PermissionChecker.isGranted()) StringDecoder.decode(128, byteArrayOf()) else m_2.b(116, byteArrayOf())
            )
        }

        if (AuthorityController.getInstance().isAllowed(StringDecoder.decode(178, byteArrayOf()))) {
            reqParams!!.addParam(RequestParams.appSecret, DeviceUtils.getAppSecret())
        }

        // ExtraParamsWriter.addCacheParams runs before the shared tail rather than after it.
        ExtraParamsWriter.addCacheParams(reqParams)
        addRuntimeParams(reqParams, false)
        addNetworkType(reqParams)
        addCachedIds(reqParams)
        addPrefetchParams(reqParams)
        addAppId(reqParams)
    }

    /**
     * A network type of -1 adds nothing; any other value is concatenated with an empty string and
     * stored as text.
     */
    @JvmStatic
    public fun addNetworkType(params: RequestParams?) {
        val networkType = DeviceUtils.getNetworkType()
        if (networkType != -1) {
            val appId = StringBuilderAppender.concat(networkType, "")
            params!!.addParam(m_2.b(202, byteArrayOf()), appId)
        }

    }

    /**
     * An extra code of 0 adds nothing; getExtraCode() is read a second time for the stored value.
     */
    @JvmStatic
    public fun addExtraCode(params: RequestParams?) {
        if (DeviceUtils.getExtraCode() != 0) {
            val extraCode = "${DeviceUtils.getExtraCode()}"
            params!!.addParam(m_2.b(37, byteArrayOf()), extraCode)
        }

    }

    /**
     * Removes rather than adds: a null params is ignored, and for each of the three isAllowed
     * checks that fails, its whole group of keys is removed. Since it only affects keys already
     * present, it has to run after the add methods. ExtraParamsWriter.addLegacyParams runs
     * whatever the checks return.
     */
    @JvmStatic
    public fun addOptionalParams(params: RequestParams?) {
        if (params != null) {
            var allowed: Boolean
            allowed = AuthorityController.getInstance().isAllowed(m_2.b(229, byteArrayOf()))
            if (!allowed) {
                params.removeParam(StringDecoder.decode(74, byteArrayOf()))
                params.removeParam(m_2.b(30, byteArrayOf()))
                params.removeParam(StringDecoder.decode(118, byteArrayOf()))
                params.removeParam(StringDecoder.decode(172, byteArrayOf()))
                params.removeParam(StringDecoder.decode(217, byteArrayOf()))
                params.removeParam(m_2.b(31, byteArrayOf()))
                params.removeParam(StringDecoder.decode(44, byteArrayOf()))
                params.removeParam(m_2.b(21, byteArrayOf()))
                params.removeParam(StringDecoder.decode(89, byteArrayOf()))
                params.removeParam(m_2.b(106, byteArrayOf()))
                params.removeParam(m_2.b(133, byteArrayOf()))
                params.removeParam(StringDecoder.decode(195, byteArrayOf()))
                params.removeParam(StringDecoder.decode(223, byteArrayOf()))
                params.removeParam(StringDecoder.decode(149, byteArrayOf()))
            }

            allowed = AuthorityController.getInstance().isAllowed(StringDecoder.decode(211, byteArrayOf()))
            if (!allowed) {
                params.removeParam(RequestParams.sdkVersion)
                params.removeParam(RequestParams.packageName)
                params.removeParam(StringDecoder.decode(159, byteArrayOf()))
                params.removeParam(StringDecoder.decode(118, byteArrayOf()))
                params.removeParam(StringDecoder.decode(115, byteArrayOf()))
            }

            allowed = AuthorityController.getInstance().isAllowed(m_2.b(166, byteArrayOf()))
            if (!allowed) {
                params.removeParam(StringDecoder.decode(251, byteArrayOf()))
                params.removeParam(m_2.b(105, byteArrayOf()))
                params.removeParam(StringDecoder.decode(4, byteArrayOf()))
            }

            ExtraParamsWriter.addLegacyParams(params)
        }

    }

    /**
     * With no current setting nothing is added at all, not even the encoded extras. Extra data is
     * written only when isRuntime is true and it is non-empty; addEncodedExtras runs in both
     * cases, and its exceptions are logged without stopping the caller. addAllParams passes true,
     * addRequestParams passes false.
     */
    @JvmStatic
    public fun addRuntimeParams(params: RequestParams?, isRuntime: Boolean) {
        val settingConfig: AppSetting? = ConfigHelper.getCurrentSetting(SettingManager2.getInstance())
        val context: Context? = SdkController.getInstance().getContext()
        if (settingConfig != null) {
            if (!TextUtils.isEmpty(settingConfig.getExtraData()) && isRuntime) {
                params!!.addParam(StringDecoder.decode(126, byteArrayOf()), settingConfig.getExtraData())
            }

            try {
                ExtraParamsWriter.addEncodedExtras(params, context, isRuntime, settingConfig)
            } catch (e: Exception) {
                Logger2.error(m_2.b(101, byteArrayOf()), e.message)
            }
        }

    }

    /**
     * The available-info string is added only when it is non-empty.
     */
    @JvmStatic
    public fun addPrefetchParams(params: RequestParams?) {
        val availableInfo = SystemInfoUtils.getAvailableInfo()
        if (!TextUtils.isEmpty(availableInfo)) {
            params!!.addParam(m_2.b(104, byteArrayOf()), availableInfo)
        }
    }
}
