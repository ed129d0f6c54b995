/*
 * Adds device and app details to the base request's extra parameters: OS release, model, network
 * code and name, screen size, language, time zone, app version, data network type and name,
 * connection type, height, screen dimensions and, behind a feature flag, installed packages. Each
 * value is read with the stored context from DeviceUtils, SystemInfoUtils or PackageUtils and
 * written into the shared RequestParams under a key looked up at call time through m_2.b or
 * e.a_2.a. The superclass writes its parameters first, and the three DeviceParamsWriter calls run
 * after every field here is set.
 */
package com.mbridge.msdk.splash.request

import android.content.Context
import android.os.Build
import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.DeviceParamsWriter
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.PackageUtils
import com.mbridge.msdk.foundation.tools.SystemInfoUtils
import com.mbridge.msdk.util.FeatureFlags
import helper.ConfigHelper
import strings.StringBuilderAppender

import kotlin.jvm.internal.m_2

class SplashDeviceParams(context: Context) : BaseRequest(context) {
    /**
     * The base parameters are written before anything below is added to the same params object.
     */
    override fun addExtraParams(suffix: String, params: RequestParams) {
        super.addExtraParams(suffix, params)
        params.addParam(m_2.b(246, byteArrayOf()), m_2.b(184, byteArrayOf()))
        val systemVersion = Build.VERSION.RELEASE
        params.addParam(e.a_2.a(24, byteArrayOf()), systemVersion)
        val model = DeviceUtils.getModel(this.mContext)
        params.addParam(e.a_2.a(116, byteArrayOf()), model)
        val networkCode = DeviceUtils.getNetworkCode(this.mContext)
        // The network field is seeded with the network code through
        // ConfigHelper.startParamBuilder, and the network name is appended to it; the final empty
        // append leaves the text unchanged.
        val networkInfo = ConfigHelper.startParamBuilder(26, byteArrayOf(), params, networkCode).append(DeviceUtils.getNetworkName(this.mContext)).append("").toString()
        params.addParam(e.a_2.a(119, byteArrayOf()), networkInfo)
        val screenSize = "" + DeviceUtils.getScreenSize(this.mContext)
        params.addParam(m_2.b(135, byteArrayOf()), screenSize)
        val language = DeviceUtils.getLanguage()
        params.addParam(e.a_2.a(35, byteArrayOf()), language)
        val timezone = DeviceUtils.getTimeZone()
        params.addParam(m_2.b(117, byteArrayOf()), timezone)
        params.addParam(e.a_2.a(131, byteArrayOf()), "")
        val appVersion = SystemInfoUtils.getAppVersion()
        params.addParam(e.a_2.a(225, byteArrayOf()), appVersion)
        val dataNetworkType = DeviceUtils.getNetworkType(this.mContext)
        val dataStr = StringBuilderAppender.concat(dataNetworkType, "")
        // Same pattern for the data network: the integer type becomes text by concatenation with
        // an empty string, and the name is looked up for that same type value, so code and name
        // always describe one reading.
        val carrierInfo = ConfigHelper.startParamBuilder(63, byteArrayOf(), params, dataStr).append(DeviceUtils.getNetworkTypeName(this.mContext, dataNetworkType)).append("").toString()
        params.addParam(e.a_2.a(94, byteArrayOf()), carrierInfo)
        val reat = DeviceUtils.getReat(this.mContext)
        params.addParam(e.a_2.a(171, byteArrayOf()), reat)
        val connectionType = DeviceUtils.getConnectionType()
        params.addParam(m_2.b(106, byteArrayOf()), connectionType)
        val height = DeviceUtils.getHeight()
        params.addParam(e.a_2.a(164, byteArrayOf()), height)
        params.addParam(e.a_2.a(122, byteArrayOf()), e.a_2.a(216, byteArrayOf()))
        // Width and height are joined into one string with a looked-up separator between them, for
        // example 1080, then the separator, then 2340.
        val width = "" + DeviceUtils.getScreenWidth(this.mContext) + e.a_2.a(145, byteArrayOf()) +
            DeviceUtils.getScreenHeight(this.mContext)
        params.addParam(e.a_2.a(16, byteArrayOf()), width)
        params.addParam(m_2.b(213, byteArrayOf()), m_2.b(216, byteArrayOf()))
        // Packages are sent only when FeatureFlags.isVersionTwo() returns true; otherwise that key
        // is never added.
        if (FeatureFlags.isVersionTwo()) {
            val packages = PackageUtils.getPackages(this.mContext)
            params.addParam(m_2.b(224, byteArrayOf()), packages)
        }
        // These shared writers add their parameters only after all the splash-specific fields
        // above.
        DeviceParamsWriter.addDeviceParams(params, this.mContext)
        DeviceParamsWriter.addSdkVersion(params)
        DeviceParamsWriter.addExtraCode(params)
    }
}
