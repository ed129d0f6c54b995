/*
 * Extends BaseRequest so that, after the base class adds its own parameters, each request also
 * carries device details: OS version, device id, system version info, screen density and size,
 * device model, language, hardware info, network type and name, display state, CPU architecture
 * and kernel version, plus fixed values under some keys. Installed-package info is added only when
 * FeatureFlags.isVersionTwo() is true, and three DeviceParamsWriter calls append device,
 * SDK-version and extra-code parameters last.
 */
package com.mbridge.msdk.advanced.request

import android.content.Context
import android.os.Build
import chain.ParamChain
import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.DeviceParamsWriter
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.PackageUtils
import com.mbridge.msdk.foundation.tools.SystemInfoUtils
import com.mbridge.msdk.util.FeatureFlags
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import text.TextJoiner

/**
 * 附加设备信息参数的网络请求。
 */
class DeviceInfoRequest(context: Context) : BaseRequest(context) {

    override fun addExtraParams(headers: String?, requestParams: RequestParams?) {
        // super runs first so the base parameters are in place before these are added.
        super.addExtraParams(headers, requestParams)
        // requestParams!! throws a NullPointerException on null, and nothing in this method
        // catches it, so a null argument aborts the parameter setup.
        requestParams!!.addParam(StringDecoder.decode(236, byteArrayOf()), StringDecoder.decode(54, byteArrayOf()))
        requestParams.addParam(m_2.b(24, byteArrayOf()), Build.VERSION.RELEASE)
        requestParams.addParam(m_2.b(51, byteArrayOf()), DeviceUtils.getDeviceId(mContext))
        requestParams.addParam(StringDecoder.decode(168, byteArrayOf()), DeviceUtils.getSystemVersionInfo(mContext))
        val screenDensity = "" + DeviceUtils.getScreenDensity(mContext)
        // the chained helper writes its own entry before the builder is filled
        val deviceCategory = ParamChain.putAndBuild(62, byteArrayOf(), requestParams, screenDensity)
            .append(DeviceUtils.getDeviceCategory(mContext)).append("").toString()
        // The stored value is the builder text returned by ParamChain.putAndBuild, followed by the
        // device category.
        requestParams.addParam(m_2.b(119, byteArrayOf()), deviceCategory)
        requestParams.addParam(StringDecoder.decode(77, byteArrayOf()), DeviceUtils.getDeviceModel())
        requestParams.addParam(StringDecoder.decode(140, byteArrayOf()), DeviceUtils.getSystemLanguage())
        requestParams.addParam(StringDecoder.decode(247, byteArrayOf()), "")
        requestParams.addParam(m_2.b(102, byteArrayOf()), SystemInfoUtils.getHardwareInfo())
        // The network type is read once and reused both as its own parameter and to look up the
        // network name.
        val networkType = DeviceUtils.getNetworkType(mContext)
        requestParams.addParam(StringDecoder.decode(3, byteArrayOf()), TextJoiner.join(networkType, ""))
        requestParams.addParam(StringDecoder.decode(242, byteArrayOf()), DeviceUtils.getNetworkName(mContext, networkType).toString() + "")
        requestParams.addParam(m_2.b(23, byteArrayOf()), DeviceUtils.getDisplayState(mContext))
        requestParams.addParam(StringDecoder.decode(206, byteArrayOf()), DeviceUtils.getCpuArchitecture())
        requestParams.addParam(StringDecoder.decode(43, byteArrayOf()), DeviceUtils.getKernelVersion())
        requestParams.addParam(StringDecoder.decode(200, byteArrayOf()), m_2.b(28, byteArrayOf()))
        // Screen size is the width, then a separator string, then the height, so 1080 and 2340
        // give "1080", the separator, "2340".
        requestParams.addParam(m_2.b(174, byteArrayOf()), DeviceUtils.getScreenWidth(mContext).toString() + StringDecoder.decode(63, byteArrayOf()) + DeviceUtils.getScreenHeight(mContext))
        requestParams.addParam(StringDecoder.decode(139, byteArrayOf()), StringDecoder.decode(131, byteArrayOf()))
        if (FeatureFlags.isVersionTwo()) {
            requestParams.addParam(StringDecoder.decode(49, byteArrayOf()), PackageUtils.getInstalledInfo(mContext))
        }
        DeviceParamsWriter.addDeviceParams(requestParams, mContext)
        DeviceParamsWriter.addSdkVersion(requestParams)
        DeviceParamsWriter.addExtraCode(requestParams)
    }
}
