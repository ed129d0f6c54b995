/*
 * Captures device, app and display values for a splash request and turns them into JSON. The
 * constructor reads most values once, from the given Context and from SDK singletons. toJson then
 * writes them out, adding some groups only when AuthorityController grants the matching authority.
 * Memory and storage figures are read fresh each time toJson runs. Every field is a public var, so
 * a caller may overwrite any value before serializing.
 */
package com.mbridge.msdk.splash.common

import android.content.Context

import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.controller.authoritycontroller.AuthorityController
import com.mbridge.msdk.foundation.controller.authoritycontroller.PermissionChecker
import com.mbridge.msdk.foundation.same.DomainNameUtils
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.SystemInfoUtils

import decoder.StringDecoder
import kotlin.jvm.internal.m_2

import org.json.JSONException
import org.json.JSONObject

open class SplashInfo(context: Context) {

    /**
     * These first four defaults are filled in when the object is built. The blank strings below
     * are placeholders that init replaces.
     */
    var sdkName: String? = m_2.b(246, byteArrayOf())
    var osName: String? = DeviceUtils.getOsName()
    var deviceModel: String? = DeviceUtils.getDeviceModel()
    var advertisingId: String? = SystemInfoUtils.getAdvertisingId()
    var networkTypeCode: String? = ""
    var networkType: String? = ""
    var language: String? = ""
    var appId: String? = ""
    var appKey: String? = ""
    var screenWidth: String? = ""
    var screenHeight: String? = ""
    var density: String? = ""
    var orientation: String? = ""
    var timeZone: String? = ""
    var oaid: String? = ""
    /**
     * Both ints stay 0 until init assigns them.
     */
    var sdkVersionCode: Int = 0
    var personalizedAds: Int = 0
    init {
        // The network code is read once, so networkTypeCode and networkType come from the same
        // reading.
        val networkCode = DeviceUtils.getNetworkType(context)
        networkTypeCode = networkCode.toString()
        networkType = DeviceUtils.getNetworkTypeName(context, networkCode)
        language = DeviceUtils.getLanguage(context)
        this.appId = SdkController.getInstance().getAppId()
        this.appKey = SdkController.getInstance().getAppKey()
        this.screenWidth = AppUtils.getScreenWidth(context).toString()
        this.screenHeight = AppUtils.getScreenHeight(context).toString()
        this.density = AppUtils.getDensity(context).toString()
        // Android's Configuration.ORIENTATION_LANDSCAPE is 2. Portrait, undefined and any other
        // value take the else branch.
        val orientation1 = context.resources.configuration.orientation
        this.orientation =
            if (orientation1 == 2) {
                StringDecoder.decode(42, byteArrayOf())
            } else {
                m_2.b(108, byteArrayOf())
            }
        this.timeZone = DeviceUtils.getTimeZone()
        this.oaid = SystemInfoUtils.getOaid()
        this.sdkVersionCode = SystemInfoUtils.getSdkVersionCode()
        // The permission result is stored as 1 or 0 rather than as a boolean.
        this.personalizedAds = if (PermissionChecker.isPersonalizedAdsAllowed()) 1 else 0
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            // This device-detail group is written only when this authority is granted; without it,
            // none of these keys appear.
            if (AuthorityController.getInstance().hasAuthority(StringDecoder.decode(56, byteArrayOf()))) {
                json.put(m_2.b(45, byteArrayOf()), osName)
                json.put(m_2.b(122, byteArrayOf()), deviceModel)
                json.put(m_2.b(118, byteArrayOf()), networkTypeCode)
                json.put(StringDecoder.decode(114, byteArrayOf()), networkType)
                json.put(m_2.b(85, byteArrayOf()), language)
                // Memory and storage come from the SDK context at call time, not from the
                // constructor, so repeated calls can give different figures.
                json.put(
                    StringDecoder.decode(237, byteArrayOf()),
                    DeviceUtils.getAvailableMemory(SdkController.getInstance().getContext())
                )
                json.put(
                    m_2.b(180, byteArrayOf()),
                    DeviceUtils.getTotalStorage(),
                )
                json.put(
                    m_2.b(226, byteArrayOf()),
                    DeviceUtils.getTotalMemory(SdkController.getInstance().getContext())
                )
                json.put(
                    m_2.b(162, byteArrayOf()),
                    DeviceUtils.getAvailableStorage(SdkController.getInstance().getContext())
                )
                json.put(StringDecoder.decode(190, byteArrayOf()), sdkVersionCode)
                json.put(StringDecoder.decode(81, byteArrayOf()), personalizedAds)
            }
            // The SDK name is written whatever the authority checks decide.
            json.put(StringDecoder.decode(125, byteArrayOf()), sdkName)
            // The advertising ID and OAID are gated by a separate authority from the device-detail
            // group above.
            if (AuthorityController.getInstance().hasAuthority(StringDecoder.decode(119, byteArrayOf()))) {
                json.put(m_2.b(185, byteArrayOf()), advertisingId)
                json.put(StringDecoder.decode(182, byteArrayOf()), oaid)
            }
            json.put(m_2.b(124, byteArrayOf()), appId)
            json.put(StringDecoder.decode(222, byteArrayOf()), appKey)
            json.put(m_2.b(201, byteArrayOf()), screenWidth)
            json.put(StringDecoder.decode(84, byteArrayOf()), screenHeight)
            json.put(m_2.b(219, byteArrayOf()), orientation)
            json.put(m_2.b(218, byteArrayOf()), density)
            // The UI mode key is left out entirely when the value is 0.
            if (DeviceUtils.getUiMode() != 0) {
                json.put(StringDecoder.decode(94, byteArrayOf()), DeviceUtils.getUiMode())
            }
            json.put(StringDecoder.decode(232, byteArrayOf()), timeZone)
            // A fixed extra entry is added only when the domain utility reports its exclude flag.
            if (DomainNameUtils.getInstance().isExcludeCNDomain()) {
                json.put(
                    StringDecoder.decode(173, byteArrayOf()),
                    m_2.b(129, byteArrayOf()),
                )
            }
        } catch (e: JSONException) {
            // A JSONException stops the remaining puts. The entries already written stay in the
            // object.
            Logger2.error(StringDecoder.decode(204, byteArrayOf()), e.message)
        }
        // The result is never null, but after a caught exception it may be partly filled.
        return json
    }
}
