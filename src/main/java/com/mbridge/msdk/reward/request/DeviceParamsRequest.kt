/*
 * Fills a request's parameter set with device and system details. These cover the OS release,
 * advertising ID, network type and detail, a user-agent string, screen density and size, model,
 * brand, IMEI, orientation, language and time zone. The superclass parameters are added first and
 * the fields from this class follow. DeviceParamsWriter then adds its device, SDK version, web
 * user-agent and extra-code parameters last. A package user-agent parameter is added only when the
 * version-two feature flag is on.
 */
package com.mbridge.msdk.reward.request

import android.content.Context
import android.os.Build
import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.DeviceParamsWriter
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.PackageUtils
import com.mbridge.msdk.foundation.tools.SystemInfoUtils
import com.mbridge.msdk.util.FeatureFlags
import e.a_2
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import setting.ConfigHelper

open class DeviceParamsRequest(context: Context) : BaseRequest(context) {

    override fun addExtraParams(requestId: String?, params: RequestParams?) {
        super.addExtraParams(requestId, params)
        // params must be non-null, because it is dereferenced before any parameter is added.
        params!!.run {

            addParam(a_2.a(128, byteArrayOf()), m_2.b(3, byteArrayOf()))

            val RELEASE = Build.VERSION.RELEASE
            addParam(m_2.b(13, byteArrayOf()), RELEASE)

            val ad = DeviceUtils.getAdId(mContext)
            addParam(a_2.a(211, byteArrayOf()), ad)

            val networkType = DeviceUtils.getNetworkType(mContext)
            // the helper stores networkType and returns the builder the next value is written into
            val uAString = ConfigHelper.addParamWithBuilder(19, byteArrayOf(), this, networkType)
                .append(DeviceUtils.getUserAgentSuffix(mContext))
                .append("")
                .toString()
            // The stored value is the builder returned after the network type is added, followed
            // by the device's user-agent suffix and an empty string.
            addParam(a_2.a(136, byteArrayOf()), uAString)

            // Concatenation turns the density into text, so a density of 2.0 is sent as "2.0".
            val density = "" + DeviceUtils.getDensity(mContext)
            addParam(m_2.b(127, byteArrayOf()), density)

            val model = DeviceUtils.getModel()
            addParam(m_2.b(215, byteArrayOf()), model)

            val brand = DeviceUtils.getBrand()
            addParam(a_2.a(195, byteArrayOf()), brand)

            // This parameter is always sent with an empty value.
            addParam(m_2.b(65, byteArrayOf()), "")

            val IMEI = SystemInfoUtils.getImei()
            addParam(m_2.b(142, byteArrayOf()), IMEI)

            val networkType1 = DeviceUtils.getNetworkTypeCode(mContext)
            val btoString = StringBuilderAppender.concat(networkType1, "")
            addParam(a_2.a(31, byteArrayOf()), btoString)

            // The detail is derived from the network type code read just above, so that call has
            // to come first.
            var networktype = DeviceUtils.getNetworkTypeDetail(mContext, networkType1)
            val nto = "" + networktype
            addParam(m_2.b(245, byteArrayOf()), nto)

            val orientation = DeviceUtils.getOrientation(mContext)
            addParam(a_2.a(220, byteArrayOf()), "" + orientation)

            val language = DeviceUtils.getLanguage()
            addParam(m_2.b(179, byteArrayOf()), language)

            val timeZoneOffset = DeviceUtils.getTimeZone()
            addParam(m_2.b(177, byteArrayOf()), timeZoneOffset)

            addParam(a_2.a(203, byteArrayOf()), a_2.a(221, byteArrayOf()))

            // Width, a fixed separator and height are joined into one string; a 1080 by 2340
            // screen gives "1080", the separator, then "2340".
            val imgSize = "" + DeviceUtils.getScreenWidth(mContext) + a_2.a(62, byteArrayOf()) + DeviceUtils.getScreenHeight(mContext)
            addParam(m_2.b(255, byteArrayOf()), imgSize)

            if (FeatureFlags.isVersionTwo()) {
                val packageUA = PackageUtils.getPackageUserAgent(mContext)
                addParam(m_2.b(100, byteArrayOf()), packageUA)
            }

            addParam(m_2.b(10, byteArrayOf()), a_2.a(200, byteArrayOf()))

            // These writer calls run after every parameter above has been added to the same params
            // object.
            DeviceParamsWriter.addDeviceParams(this, mContext)

            DeviceParamsWriter.addSdkVersion(this)

            DeviceParamsWriter.addWebUserAgent(this)

            DeviceParamsWriter.addExtraCode(this)
        }

    }
}
