/*
 * Builds the parameters for a device-information request. When the base request adds its extra
 * parameters, this class also adds OS, model, language, screen, network, app-version, time-zone
 * and build details read from the request's context. It then passes the same parameter object to
 * shared writers for more device fields, the SDK version and an extra code.
 */
package com.mbridge.msdk.video.dynview.request

import android.content.Context
import android.os.Build
import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.DeviceParamsWriter
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.SystemInfoUtils
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import text.StringDecoder

class DynViewDeviceInfoRequest(context: Context?) : BaseRequest(context) {

   /**
    * Each field goes in under a key produced by a decoder call, in the order written, so the
    * request-specific fields are all present before the shared writers run.
    */
   private fun addDeviceParams(requestParams: RequestParams) {
      requestParams.addParam(m_2.b(247, byteArrayOf()), StringDecoder.decode(130, byteArrayOf()))
      val osVersion = Build.VERSION.RELEASE
      requestParams.addParam(StringDecoder.decode(148, byteArrayOf()), osVersion)
      val deviceModel = DeviceUtils.getDeviceModel(mContext)
      requestParams.addParam(m_2.b(206, byteArrayOf()), deviceModel)
      requestParams.addParam(StringDecoder.decode(62, byteArrayOf()), DeviceUtils.getLanguage(mContext))
      // Screen width and height are numbers, so they are turned into strings by concatenation
      // before being added.
      requestParams.addParam(StringDecoder.decode(153, byteArrayOf()), "" + DeviceUtils.getScreenWidth(mContext))
      requestParams.addParam(StringDecoder.decode(107, byteArrayOf()), "" + DeviceUtils.getScreenHeight(mContext))
      requestParams.addParam(m_2.b(69, byteArrayOf()), DeviceUtils.getManufacturer())
      requestParams.addParam(m_2.b(20, byteArrayOf()), DeviceUtils.getBrand())
      requestParams.addParam(m_2.b(29, byteArrayOf()), "")
      requestParams.addParam(m_2.b(238, byteArrayOf()), SystemInfoUtils.getSystemVersion())
      // Connection type is read once and used both as its own field and as input to the subtype
      // lookup, so both fields describe the same reading.
      val connectionType = DeviceUtils.getConnectionType(mContext)
      requestParams.addParam(StringDecoder.decode(162, byteArrayOf()), StringBuilderAppender.concat(connectionType, ""))
      requestParams.addParam(StringDecoder.decode(221, byteArrayOf()), "" + DeviceUtils.getConnectionSubtype(mContext, connectionType))
      requestParams.addParam(m_2.b(80, byteArrayOf()), DeviceUtils.getAppVersionName(mContext))
      requestParams.addParam(StringDecoder.decode(196, byteArrayOf()), DeviceUtils.getTimeZone())
      requestParams.addParam(m_2.b(175, byteArrayOf()), DeviceUtils.getBuildId())
      // This uses the same decoder call as the OS-version key above, so whether it replaces or
      // adds a value depends on how RequestParams treats a repeated key.
      requestParams.addParam(StringDecoder.decode(148, byteArrayOf()), m_2.b(28, byteArrayOf()))
      // The shared writers come last and add common device fields, the SDK version and an extra
      // code to the same object.
      DeviceParamsWriter.addDeviceParams(requestParams, mContext)
      DeviceParamsWriter.addSdkVersion(requestParams)
      DeviceParamsWriter.addExtraCode(requestParams)
   }

   // com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
   override fun addExtraParams(url: String?, requestParams: RequestParams) {
      // Base parameters are added before the device fields.
      super.addExtraParams(url, requestParams)
      addDeviceParams(requestParams)
   }
}
