/*
 * Builds the query parameters for a settings request from device, operating system, carrier,
 * network, app and display values. addExtraParams first lets BaseRequest add its own entries, then
 * adds this class's entries, and finally passes the same RequestParams object to
 * SettingParamsAppender and DeviceParamsWriter. All three stages write into one shared parameter
 * object, so later stages see everything written before them.
 */
package com.mbridge.msdk.setting.net

import android.content.Context
import android.os.Build

import builder.ParamBuilder
import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.DeviceParamsWriter
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.SystemInfoUtils
import decoder.StringDecoder
import format.StringBuilderAppender

import kotlin.jvm.internal.m_2

open class SettingRequest(context: Context) : BaseRequest(context) {
    public override fun addExtraParams(extra: String?, baseParams: RequestParams) {
        // The base class writes its entries first, so the entries added below follow them in the
        // same RequestParams.
        super.addExtraParams(extra, baseParams)
        baseParams.addParam(
            m_2.b(158, byteArrayOf()),
            StringDecoder.decode(111, byteArrayOf()),
        )
        // Build.VERSION.RELEASE is the user-visible Android version string, sent as it is.
        val release = Build.VERSION.RELEASE
        baseParams.addParam(StringDecoder.decode(183, byteArrayOf()), release)
        baseParams.addParam(
            m_2.b(242, byteArrayOf()),
            DeviceUtils.getPackageName(mContext),
        )
        // Three device values joined into one parameter value
        val firstPart = ParamBuilder.newBuilder(60, byteArrayOf(), baseParams, DeviceUtils.getMcc(mContext))
            .append(DeviceUtils.getMnc(mContext))
            .append("")
            .toString()
        // The carrier value is built in two stages: MCC and MNC are joined into firstPart, then
        // the operator name is appended to that result. All three values are sent as a single
        // parameter.
        baseParams.addParam(
            m_2.b(251, byteArrayOf()),
            ParamBuilder.newBuilder(1, byteArrayOf(), baseParams, firstPart)
                .append(DeviceUtils.getOperatorName(mContext))
                .append("")
                .toString(),
        )
        baseParams.addParam(
            StringDecoder.decode(246, byteArrayOf()),
            DeviceUtils.getBrand(),
        )
        baseParams.addParam(
            m_2.b(16, byteArrayOf()),
            DeviceUtils.getManufacturer(),
        )
        baseParams.addParam(
            m_2.b(150, byteArrayOf()),
            SystemInfoUtils.getAndroidId(),
        )
        // The network type is read once and reused below, so the numeric code and its name come
        // from the same reading.
        val networkType = DeviceUtils.getNetworkType(mContext)
        // Concatenating with an empty string turns the numeric network type into its string form.
        baseParams.addParam(
            m_2.b(18, byteArrayOf()),
            StringBuilderAppender.concat(networkType, ""),
        )
        baseParams.addParam(
            m_2.b(244, byteArrayOf()),
            DeviceUtils.getNetworkTypeName(mContext, networkType),
        )
        baseParams.addParam(
            StringDecoder.decode(128, byteArrayOf()),
            DeviceUtils.getAppVersionName(mContext),
        )
        baseParams.addParam(
            StringDecoder.decode(154, byteArrayOf()),
            DeviceUtils.getCpuAbi(),
        )
        baseParams.addParam(
            m_2.b(64, byteArrayOf()),
            DeviceUtils.getRomVersion(),
        )
        baseParams.addParam(
            StringDecoder.decode(230, byteArrayOf()),
            m_2.b(201, byteArrayOf()),
        )
        // Width and height are joined around a decoded separator into one value, with width first.
        baseParams.addParam(
            m_2.b(198, byteArrayOf()),
            DeviceUtils.getDisplayWidth(mContext) + StringDecoder.decode(201, byteArrayOf())
                + DeviceUtils.getDisplayHeight(mContext),
        )
        // These appenders run after all local entries are added, so they receive the full
        // parameter set.
        SettingParamsAppender.appendParams(mContext, baseParams)
        DeviceParamsWriter.addRequestParams(baseParams)
    }
}
