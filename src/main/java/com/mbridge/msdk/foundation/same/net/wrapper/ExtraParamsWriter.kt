/*
 * Builds one JSON object of device fields and the advertising ID, encodes it with CodecUtils and
 * adds the result as a single request parameter, keeping the latest encoding in encodedExtras
 * across calls. DeviceParamsWriter reaches it through addRuntimeParams and calls the other hooks
 * here at fixed points in its own flow.
 */
package com.mbridge.msdk.foundation.same.net.wrapper

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.controller.authoritycontroller.AuthorityController
import com.mbridge.msdk.foundation.controller.authoritycontroller.PermissionChecker
import com.mbridge.msdk.foundation.tools.CodecUtils
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.SystemInfoUtils
import com.mbridge.msdk.setting.AppSetting
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONObject

public object ExtraParamsWriter {
    /**
     * Latest encoded result, shared by every call because the object is a singleton; it is the
     * value that gets added, so an empty encoding leaves the parameter out.
     */
    private var encodedExtras: String? = ""
    private var previousExtras = ""

    @JvmStatic
    public fun addPrefetchParams(params: RequestParams?) {
    }

    @JvmStatic
    public fun addCacheParams(params: RequestParams?) {
    }

    @JvmStatic
    public fun addContextParams(params: RequestParams?, context: Context?) {
    }

    @JvmStatic
    public fun addLegacyParams(params: RequestParams?) {
    }

    /**
     * Does nothing for null params. Device type, model, connection type and the
     * permission-dependent value go in only when the first isAllowed check passes. The advertising
     * ID needs the id-report switch at 1, a non-empty ID and a second passing check. A null
     * settingConfig throws at the !! and is caught, so nothing is added on that call. Log output
     * appears only when MBridgeConstans.DEBUG is set.
     */
    @JvmStatic
    public fun addEncodedExtras(
        params: RequestParams?,
        context: Context?,
        isRuntime: Boolean,
        settingConfig: AppSetting?,
    ) {
        if (params != null) {
            val jsonObject = JSONObject()

            try {
                if (AuthorityController.getInstance().isAllowed(m_2.b(108, byteArrayOf()))) {
                    jsonObject.put(m_2.b(152, byteArrayOf()), "${DeviceUtils.getDeviceType()}")
                    jsonObject.put(StringDecoder.decode(20, byteArrayOf()), DeviceUtils.getModel())
                    jsonObject.put(
                            StringDecoder.decode(45, byteArrayOf()),
                            "${SystemInfoUtils.getConnectionType()}"
                    )
                    jsonObject.put(
                                StringDecoder.decode(131, byteArrayOf()),
                                if (PermissionChecker.isGranted()) StringDecoder.decode(166, byteArrayOf()) else StringDecoder.decode(
                                        181, byteArrayOf())
                    )
                }

                if (settingConfig!!.getIdReportSwitch() == 1 && !TextUtils.isEmpty(
                                SystemInfoUtils.getAdvertisingId()) && AuthorityController.getInstance().isAllowed(m_2.b(99, byteArrayOf()))) {
                    jsonObject.put(m_2.b(15, byteArrayOf()), SystemInfoUtils.getAdvertisingId())
                }

                // The collected fields travel as one encoded parameter
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    if (!jsonObject.equals(previousExtras)) {
                        encodedExtras = CodecUtils.encode(jsonObject.toString())
                    }

                    if (!TextUtils.isEmpty(encodedExtras)) {
                        params.addParam(StringDecoder.decode(217, byteArrayOf()), encodedExtras)
                    }
                }
            } catch (e: Exception) {
                if (MBridgeConstans.DEBUG) {
                    Logger2.error(StringDecoder.decode(84, byteArrayOf()),
                            e.message)
                }
            }

        }
    }
}
