/*
 * Extends the base request's parameters with OS, device, carrier, screen, memory, time-zone and
 * app-version values read through DeviceUtils, SystemInfoUtils and PackageUtils. addExtraParams
 * lets BaseRequest add its own parameters first. It then adds each value under a key produced by
 * StringDecoder.decode or m_2.b, and finishes with DeviceParamsWriter's device, SDK-version and
 * extra-code parameters.
 */
package com.mbridge.msdk.mbnative.service.net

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
import requestparams.ParamAppender
import textutil.TextConcat

/**
 * Device and protocol parameters for native campaign requests.
 */
class NativeRequestParams(context: Context) : BaseRequest(context) {

    override fun addExtraParams(url: String, params: RequestParams) {
        super.addExtraParams(url, params)

        // Both the key and the value of this entry are fixed decoded strings, not device readings.
        params.addParam(StringDecoder.decode(224, byteArrayOf()), StringDecoder.decode(195, byteArrayOf()))

        val osv = Build.VERSION.RELEASE
        params.addParam(StringDecoder.decode(10, byteArrayOf()), osv)

        val g2 = DeviceUtils.getG2(mContext)
        params.addParam(m_2.b(49, byteArrayOf()), g2)

        val gaid = DeviceUtils.getGaid(mContext)
        // putAndStartBuilder is given params and the gaid, and its builder is extended with getAdi
        // and an empty string. The resulting adi string feeds the next putAndStartBuilder call
        // rather than an addParam here.
        val adi = ParamAppender.putAndStartBuilder(214, byteArrayOf(), params, gaid)
            .append(DeviceUtils.getAdi(mContext)).append("").toString()

        // Built the same way from adi plus getAdiExtra; this gpsAdi string is what gets added
        // under the following key.
        val gpsAdi = ParamAppender.putAndStartBuilder(138, byteArrayOf(), params, adi)
            .append(DeviceUtils.getAdiExtra(mContext)).append("").toString()
        params.addParam(m_2.b(158, byteArrayOf()), gpsAdi)

        val ami = DeviceUtils.getAmi()
        params.addParam(StringDecoder.decode(149, byteArrayOf()), ami)

        val mnc = DeviceUtils.getMnc()
        params.addParam(StringDecoder.decode(139, byteArrayOf()), mnc)

        // This key is always sent, and always with an empty value.
        params.addParam(StringDecoder.decode(143, byteArrayOf()), "")

        val ram = SystemInfoUtils.getRam()
        params.addParam(StringDecoder.decode(99, byteArrayOf()), ram)

        val density = DeviceUtils.getDensity(mContext)
        // density is read once; it is sent as text and also passed to getDensityInfo for the next
        // entry.
        params.addParam(StringDecoder.decode(187, byteArrayOf()), TextConcat.join(density, ""))

        params.addParam(StringDecoder.decode(37, byteArrayOf()), "" + DeviceUtils.getDensityInfo(mContext, density))

        val ramCpu = DeviceUtils.getRamCpu(mContext)
        params.addParam(m_2.b(246, byteArrayOf()), ramCpu)

        val sim = DeviceUtils.getSim()
        params.addParam(StringDecoder.decode(123, byteArrayOf()), sim)

        val tz = DeviceUtils.getTimeZone()
        params.addParam(StringDecoder.decode(42, byteArrayOf()), tz)

        params.addParam(m_2.b(18, byteArrayOf()), StringDecoder.decode(131, byteArrayOf()))

        // MCC and MNC are joined with a decoded separator string between them into one value.
        val mccmnc = "${DeviceUtils.getMccOf(mContext)}${m_2.b(204, byteArrayOf())}${DeviceUtils.getMncOf(mContext)}"
        params.addParam(m_2.b(89, byteArrayOf()), mccmnc)

        // The app version name is added only when FeatureFlags.isVersionTwo returns true.
        if (FeatureFlags.isVersionTwo()) {
            val appVersionName = PackageUtils.getAppVersionName(mContext)
            params.addParam(m_2.b(195, byteArrayOf()), appVersionName)
        }

        // DeviceParamsWriter's additions come last, after every value above.
        DeviceParamsWriter.addDeviceParams(params, mContext)
        DeviceParamsWriter.addSdkVersion(params)
        DeviceParamsWriter.addExtraCode(params)
    }
}
