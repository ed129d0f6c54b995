/*
 * Writes cached device ids and then auth parameters into the given RequestParams, changing it in
 * place, with both steps done by DeviceParamsWriter.
 */
package com.mbridge.msdk.setting.net

import android.content.Context
import com.mbridge.msdk.foundation.same.net.wrapper.DeviceParamsWriter
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams

/** Adds the settings request's id and privacy parameters. */
object SettingParamsAppender {
    @JvmStatic
    fun appendParams(context: Context?, params: RequestParams) {
        DeviceParamsWriter.addCachedIds(params)
        DeviceParamsWriter.addAuthParams(params)
    }
}
