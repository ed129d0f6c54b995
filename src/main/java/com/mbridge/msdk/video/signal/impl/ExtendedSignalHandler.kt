/*
 * Lets signal handlers attach one device-information field to a JSON payload they are building.
 */
package com.mbridge.msdk.video.signal.impl

import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.tools.DeviceInfoCollector
import org.json.JSONException
import org.json.JSONObject

open class ExtendedSignalHandler : SignalBase() {
    /**
     * Collects device info from the SDK context and stores it under a fixed key; a JSONException
     * is rethrown unchecked as a RuntimeException.
     */
    fun addDeviceInfo( jSONObject: JSONObject) {
        val deviceInfo =
            DeviceInfoCollector(SdkController.getInstance().getContext())
        try {
            jSONObject.put(kotlin.jvm.internal.m_2.b(253, byteArrayOf()), deviceInfo.collect())
        } catch (e2: JSONException) {
            throw RuntimeException(e2)
        }
    }
}
