/*
 * Adds device, app, screen, network, locale and time-zone details to an interstitial request's
 * parameters, on top of whatever the base request adds. The only entry point is the addExtraParams
 * override, which runs the base version first and then calls addParam once per value. Some values
 * are built by chaining ConfigHelper.appendParam, so one call's string result feeds the next call.
 * Four DeviceParamsWriter helpers run last, after every key this class sets itself.
 */
package com.mbridge.msdk.interstitial.request

import android.content.Context
import android.os.Build

import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.DeviceParamsWriter
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.SystemInfoUtils

import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import setting.ConfigHelper
import strings.StringDecoder

/**
 * Open so other request types can extend it; it reads only the inherited mContext and holds no
 * state of its own.
 */
open class InterstitialDeviceParamsRequest(context: Context) : BaseRequest(context) {

    override fun addExtraParams(campaignId: String?, requestParams: RequestParams) {
        // The base parameters go in before any of the keys below.
        super.addExtraParams(campaignId, requestParams)
        requestParams.addParam(
            StringDecoder
                .decode(7, byteArrayOf()),
            StringDecoder
                .decode(42, byteArrayOf())
        )
        requestParams.addParam(
            m_2
                .b(44, byteArrayOf()),
            Build.VERSION
                .RELEASE
        )
        requestParams.addParam(
            m_2
                .b(4, byteArrayOf()),
            DeviceUtils
                .getPackageName(
                    mContext
                )
        )
        // This is the first link in a chain: the version name goes in with key 173, and the
        // resulting string then gains the version code.
        val versionName =
            DeviceUtils.getVersionName(mContext)
        // Each helper call stores the previous value under its key and starts the next value
        val versionInfo =
            ConfigHelper
                .appendParam(
                    173,
                    byteArrayOf(),
                    requestParams,
                    versionName
                )
                .append(DeviceUtils.getVersionCode(mContext))
                .append("")
                .toString()
        // The string built from the version step becomes the value passed to this second
        // appendParam call, which then appends the screen info.
        val screenInfo =
            ConfigHelper
                .appendParam(
                    175,
                    byteArrayOf(),
                    requestParams,
                    versionInfo
                )
                .append(DeviceUtils.getScreenInfo(mContext))
                .append("")
                .toString()
        // The combined string from the two chained calls is stored under its own key here.
        requestParams.addParam(
            StringDecoder
                .decode(48, byteArrayOf()),
            screenInfo
        )
        requestParams.addParam(
            m_2
                .b(20, byteArrayOf()),
            DeviceUtils.getModel()
        )
        requestParams.addParam(
            StringDecoder.decode(
                19, byteArrayOf()
            ),
            DeviceUtils.getBrand()
        )
        // This key is always sent, with an empty string as its value.
        requestParams.addParam(
            StringDecoder.decode(
                213, byteArrayOf()
            ),
            ""
        )
        requestParams.addParam(
            StringDecoder.decode(
                102, byteArrayOf()
            ),
            SystemInfoUtils.getSystemInfo()
        )
        // The network type is read once and used twice: as text for appendParam and as the input
        // for getNetworkTypeName.
        val networkType =
            DeviceUtils
                .getNetworkType(
                    mContext
                )
        // Concatenating with an empty string turns the network type into its text form.
        val networkTypeText =
            StringBuilderAppender
                .concat(
                    networkType, ""
                )
        val networkInfo =
            ConfigHelper
                .appendParam(
                    222,
                    byteArrayOf(),
                    requestParams,
                    networkTypeText
                )
                .append(
                    DeviceUtils
                        .getNetworkTypeName(
                            mContext, networkType
                        )
                )
                .append("")
                .toString()
        // The value is the network type text followed by the matching type name from the chain
        // above.
        requestParams.addParam(
            m_2
                .b(247, byteArrayOf()),
            networkInfo
        )
        requestParams.addParam(
            StringDecoder
                .decode(
                    127, byteArrayOf()
                ),
            DeviceUtils
                .getLocaleInfo(
                    mContext
                )
        )
        requestParams.addParam(
            m_2
                .b(11, byteArrayOf()),
            DeviceUtils
                .getTimeZone()
        )
        requestParams.addParam(
            m_2
                .b(222, byteArrayOf()),
            DeviceUtils
                .getDeviceInfo()
        )
        requestParams.addParam(
            StringDecoder
                .decode(
                    146, byteArrayOf()
                ),
            StringDecoder
                .decode(64, byteArrayOf())
        )
        val deviceLanguageInfo =
            DeviceUtils.getLanguageInfo(mContext)
        val deviceOrientationInfo =
            DeviceUtils.getOrientationInfo(mContext)
        // The value is the language info, then a fixed separator string, then the orientation
        // info, all in one string.
        requestParams.addParam(
            m_2.b(
                157, byteArrayOf()
            ),
            deviceLanguageInfo + m_2.b(
                189, byteArrayOf()
            ) + deviceOrientationInfo
        )
        // These shared writers run after this class's own keys and add the common device fields,
        // SDK version, web user agent and extra code.
        DeviceParamsWriter.addDeviceParams(
            requestParams,
            mContext
        )
        DeviceParamsWriter.addSdkVersion(
            requestParams
        )
        DeviceParamsWriter.addWebUserAgent(
            requestParams
        )
        DeviceParamsWriter.addExtraCode(
            requestParams
        )
    }
}
