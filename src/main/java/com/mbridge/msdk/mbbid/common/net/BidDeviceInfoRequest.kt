/*
 * Extends BaseRequest to add OS, device, network and identifier values to each request's params;
 * BidRequester uses it to send bids. addExtraParams runs the base version first and then loads
 * settings, falling back to the defaults when none are loaded. It then adds its own values one by
 * one and ends by handing the params to ExtraParamsWriter and DeviceParamsWriter for encoded
 * extras, device params, SDK version, extra code and optional values.
 */
package com.mbridge.msdk.mbbid.common.net

import android.content.Context
import android.os.Build
import com.mbridge.msdk.foundation.same.net.wrapper.DeviceParamsWriter
import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.ExtraParamsWriter
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.SystemInfoUtils
import com.mbridge.msdk.setting.SettingManager2
import helper.ConfigHelper
import kotlin.jvm.internal.m_2
import strings.StringDecoder
import support.StringBuilderAppender

class BidDeviceInfoRequest(context: Context?) : BaseRequest(context) {
    override fun addExtraParams(
        setting: String?,
        requestParams: RequestParams
    ) {
        // Base params are added before these, in this order.
        super.addExtraParams(setting, requestParams)

        // When no settings are loaded, the defaults are passed on to ExtraParamsWriter below.
        var settingConfigEx = SettingManager2.getInstance().getSettings()
        if (settingConfigEx == null) {
            settingConfigEx = SettingManager2.getInstance().getDefaultSettings()
        }
        requestParams.addParam(
            StringDecoder.decode(49, byteArrayOf()),
            StringDecoder.decode(133, byteArrayOf())
        )
        val md = Build.VERSION.RELEASE
        requestParams.addParam(StringDecoder.decode(147, byteArrayOf()), md)
        val oaid = DeviceUtils.getOaid(mContext)
        requestParams.addParam(m_2.b(38, byteArrayOf()), oaid)
        val imei = DeviceUtils.getImei(mContext)

        requestParams.addParam(StringDecoder.decode(165, byteArrayOf()), imei)
        // The "" prefix turns the OS type into a string.
        val os_type = "" + DeviceUtils.getOsType(mContext)
        requestParams.addParam(m_2.b(157, byteArrayOf()), os_type)
        val language = DeviceUtils.getLanguage()
        requestParams.addParam(StringDecoder.decode(33, byteArrayOf()), language)
        val usertype = DeviceUtils.getUserType()
        requestParams.addParam(StringDecoder.decode(70, byteArrayOf()), usertype)
        // This key is always sent with an empty value.
        requestParams.addParam(
            StringDecoder.decode(129, byteArrayOf()),
            ""
        )
        val controller_state = SystemInfoUtils.getControllerState()
        requestParams.addParam(m_2.b(97, byteArrayOf()), controller_state)
        // The numeric network type goes into ctag, and ConfigHelper.appendParam returns a builder
        // onto which the type name is appended; the joined text is sent as one value.
        val network_type: Int = DeviceUtils.getNetworkType(mContext)
        val ctag = StringBuilderAppender.concat(network_type, "")
        val sb = ConfigHelper.appendParam(21, byteArrayOf(), requestParams, ctag)
            .append(DeviceUtils.getNetworkTypeName(mContext, network_type)).append("")
        val k = sb.toString()
        requestParams.addParam(StringDecoder.decode(142, byteArrayOf()), k)
        val ts = DeviceUtils.getTs(mContext)
        requestParams.addParam(m_2.b(59, byteArrayOf()), ts)
        val androidId = DeviceUtils.getAndroidId()
        requestParams.addParam(m_2.b(161, byteArrayOf()), androidId)
        var mno = DeviceUtils.getMno()
        requestParams.addParam(StringDecoder.decode(206, byteArrayOf()), mno)
        requestParams.addParam(
            m_2.b(172, byteArrayOf()), m_2.b(31, byteArrayOf())
        )
        // Device IP and MEID are joined by a separator into one parameter.
        val deviceIpAsc2 =
            DeviceUtils.getDeviceIp(mContext) + StringDecoder.decode(191, byteArrayOf()) + DeviceUtils.getMeid(mContext)
        requestParams.addParam(m_2.b(202, byteArrayOf()), deviceIpAsc2)
        // Encoded extras use the settings chosen above and the same context.
        ExtraParamsWriter.addEncodedExtras(requestParams, mContext, false, settingConfigEx)
        DeviceParamsWriter.addDeviceParams(
            requestParams,
            mContext
        )
        DeviceParamsWriter.addSdkVersion(requestParams)
        DeviceParamsWriter.addExtraCode(requestParams)
        DeviceParamsWriter.addOptionalParams(requestParams)

    }


}
