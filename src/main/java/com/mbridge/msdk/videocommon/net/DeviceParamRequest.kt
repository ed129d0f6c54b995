/*
 * Extends BaseRequest so that each request it sends carries device and app parameters in addition
 * to those the base class writes. addExtraParams lets the base class add its parameters first. It
 * then adds the OS release, carrier name, build info, boot time, uptime, storage, memory, battery
 * level and status, device id, CPU info, kernel version, screen size and system version.
 * FeatureFlags.isVersionTwo picks one of two app-identity branches. DeviceParamsWriter adds its
 * parameters last. Any exception stops the additions at that point and is only printed, so the
 * request goes out with whatever was added before it.
 */
package com.mbridge.msdk.videocommon.net

import android.content.Context
import android.os.Build

import com.mbridge.msdk.foundation.same.Constants
import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.DeviceParamsWriter
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams

import kotlin.jvm.internal.m_2

class DeviceParamRequest  (context: Context?) : BaseRequest(context) {
    override fun addExtraParams(extraInfo: String, params: RequestParams) {
        try {
            // The base parameters go in first, so they are kept even if a later step throws.
            super.addExtraParams(extraInfo, params)
            params.addParam(e.a_2.a(171, byteArrayOf()), m_2.b(36, byteArrayOf()))
            params.addParam(e.a_2.a(178, byteArrayOf()), Build.VERSION.RELEASE)
            params.addParam(m_2.b(109, byteArrayOf()), com.mbridge.msdk.foundation.tools.DeviceUtils.getCarrierName(mContext))
            params.addParam(e.a_2.a(77, byteArrayOf()), com.mbridge.msdk.foundation.tools.DeviceUtils.getBuildInfo(mContext))
            params.addParam(
                e.a_2.a(57, byteArrayOf()),
                com.mbridge.msdk.foundation.tools.DeviceUtils.getBootTime(mContext).toString() + ""
            )
            params.addParam(
                m_2.b(229, byteArrayOf()),
                com.mbridge.msdk.foundation.tools.DeviceUtils.getUptime(mContext).toString() + ""
            )
            params.addParam(
                m_2.b(197, byteArrayOf()),
                com.mbridge.msdk.foundation.tools.DeviceUtils.getStorageInfo()
            )
            params.addParam(
                m_2.b(123, byteArrayOf()),
                com.mbridge.msdk.foundation.tools.DeviceUtils.getMemoryInfo()
            )
            // The level read here is sent as a value and is also passed into getBatteryStatus.
            val batteryState = com.mbridge.msdk.foundation.tools.DeviceUtils.getBatteryLevel(
                mContext
            )
            params.addParam(m_2.b(180, byteArrayOf()), batteryState.toString() + "")
            val batteryStatus = com.mbridge.msdk.foundation.tools.DeviceUtils.getBatteryStatus(
                mContext, batteryState
            )
            params.addParam(e.a_2.a(249, byteArrayOf()), batteryStatus.toString() + "")
            params.addParam(
                m_2.b(41, byteArrayOf()),
                com.mbridge.msdk.foundation.tools.DeviceUtils.getDeviceId(mContext)
            )
            params.addParam(
                m_2.b(57, byteArrayOf()),
                com.mbridge.msdk.foundation.tools.DeviceUtils.getCpuInfo()
            )
            params.addParam(
                m_2.b(177, byteArrayOf()),
                com.mbridge.msdk.foundation.tools.DeviceUtils.getKernelVersion()
            )
            params.addParam(
                e.a_2.a(38, byteArrayOf()),
                e.a_2.a(250, byteArrayOf())
            )
            // Width and height are joined into one value, width first, with a separator string
            // between them.
            params.addParam(
                e.a_2.a(185, byteArrayOf()),
                com.mbridge.msdk.foundation.tools.DeviceUtils.getScreenWidth(mContext).toString() + m_2.b(34, byteArrayOf()) + com.mbridge.msdk.foundation.tools.DeviceUtils.getScreenHeight(
                    mContext
                )
            )
            // Only one branch runs. The version-two path sends an empty value, the app version
            // name and Constants.APP_PACKAGE. The other path sends the system id.
            if (com.mbridge.msdk.util.FeatureFlags.isVersionTwo()) {
                params.addParam(m_2.b(167, byteArrayOf()), "")
                params.addParam(
                    e.a_2.a(142, byteArrayOf()),
                    com.mbridge.msdk.foundation.tools.PackageUtils.getVersionName(mContext)
                )
                params.addParam(e.a_2.a(109, byteArrayOf()), Constants.APP_PACKAGE)
            } else {
                params.addParam(
                    m_2.b(179, byteArrayOf()),
                    com.mbridge.msdk.foundation.tools.SystemInfoUtils.getSystemId()
                )
            }
            params.addParam(e.a_2.a(93, byteArrayOf()), com.mbridge.msdk.foundation.tools.SystemInfoUtils.getSystemVersion())
            // Runs last, and only if none of the additions above threw.
            DeviceParamsWriter.addRequestParams(params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
