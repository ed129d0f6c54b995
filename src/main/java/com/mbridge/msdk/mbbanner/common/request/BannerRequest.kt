/*
 * Adds the device and environment parameters for a banner ad request to the parameters that the
 * base request builds. The method first lets the parent add its own values. It then adds OS,
 * network, hardware, locale, screen and model values into the same RequestParams. Package info is
 * added only when a feature flag allows it, and three shared writer calls close the sequence.
 */
package com.mbridge.msdk.mbbanner.common.request

import android.content.Context
import android.os.Build
import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.DeviceParamsWriter
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.PackageUtils
import com.mbridge.msdk.foundation.tools.SystemInfoUtils
import com.mbridge.msdk.util.FeatureFlags
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import paramhelpers.ConfigHelper
import texthelpers.StringBuilderAppender

class BannerRequest(context: Context?) : BaseRequest(context) {

  override fun addExtraParams(url: String, params: RequestParams) {
    // The parent's parameters go in first, so every value below is added on top of what the base
    // request has already written.
    super.addExtraParams(url, params)
    params.addParam(m_2.b(120, byteArrayOf()),
        m_2.b(227, byteArrayOf())
    )
    params.addParam(m_2.b(154, byteArrayOf()),
        Build.VERSION.RELEASE
    )

    val network = DeviceUtils.getNetwork(mContext)
    params.addParam(StringDecoder.decode(176, byteArrayOf()),
        network
    )
    // The helper is handed params together with the first value; the builder it returns carries the second one
    val ua =
      ConfigHelper.addParamAndStartBuilder(218, byteArrayOf(),
          params,
          DeviceUtils.getDeviceInfo(mContext),
      ).append(DeviceUtils.getUserAgent(mContext)).append("").toString()
    params.addParam(StringDecoder.decode(122, byteArrayOf()), ua)

    // The memory value is turned into text by appending it to an empty builder, because addParam
    // receives a String here.
    val memory = StringBuilder().append(DeviceUtils.getMemory(mContext)).append("")
    params.addParam(StringDecoder.decode(36, byteArrayOf()),
        memory.toString()
    )

    val hardware = DeviceUtils.getHardware()
    params.addParam(
        m_2.b(133, byteArrayOf()),
        hardware
    )
    val superCpuName = DeviceUtils.getCpuName()
    params.addParam(StringDecoder.decode(83, byteArrayOf()),
        superCpuName
    )

    // This key is always sent with an empty string as its value.
    params.addParam(
        m_2.b(113, byteArrayOf()),
        ""
    )
    val opengles = SystemInfoUtils.getOpenGlesVersion()
    params.addParam(StringDecoder.decode(212, byteArrayOf()),
        opengles
    )

    val netType = DeviceUtils.getNetworkType(mContext)
    // The numeric network type becomes text and goes to the helper with params, in the same way as
    // the device info above; the returned builder then gets the type's name, so the final value is
    // the builder's content followed by that name.
    val netTypeText = StringBuilderAppender.concat(netType, "")
    val netTypeName = ConfigHelper.addParamAndStartBuilder(124, byteArrayOf(), params, netTypeText)
        .append(DeviceUtils.getNetworkTypeName(mContext, netType)).append("").toString()
    params.addParam(m_2.b(104, byteArrayOf()), netTypeName)

    val size = DeviceUtils.getScreenSize(mContext)
    params.addParam(StringDecoder.decode(207, byteArrayOf()), size)

    val language = DeviceUtils.getLanguage()
    params.addParam(
        m_2.b(171, byteArrayOf()),
        language
    )

    val tmz = DeviceUtils.getTimeZone()
    params.addParam(
        m_2.b(232, byteArrayOf()),
        tmz
    )
    params.addParam(
        m_2.b(106, byteArrayOf()),
        m_2.b(108, byteArrayOf())
    )

    val brand = DeviceUtils.getBrand(mContext)
    val model = DeviceUtils.getModel(mContext)
    // Brand and model are joined into one value with a decoded separator between them, in
    // brand-then-model order.
    val brandModel = StringBuilder().append(brand)
        .append(StringDecoder.decode(71, byteArrayOf()))
        .append(model).toString()

    params.addParam(StringDecoder.decode(1, byteArrayOf()),
        brandModel
    )
    params.addParam(StringDecoder.decode(191, byteArrayOf()),
        StringDecoder.decode(14, byteArrayOf())
    )
    // Package info is sent only when FeatureFlags.isVersionTwo() returns true; otherwise that key
    // is absent from the request.
    if (FeatureFlags.isVersionTwo()) {
      params.addParam(
          m_2.b(157, byteArrayOf()),
          PackageUtils.getPackageInfo(mContext)
      )
    }

    // The shared writer calls run after all the banner-specific values, in this order: device
    // params, SDK version, then extra code.
    DeviceParamsWriter.addDeviceParams(params, mContext)

    DeviceParamsWriter.addSdkVersion(params)

    DeviceParamsWriter.addExtraCode(params)
  }
}
