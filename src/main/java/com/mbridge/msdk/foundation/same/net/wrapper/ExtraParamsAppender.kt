/*
 * Adds a build ID and, when it is non-empty, the package name to a request's params, then hands on
 * to BaseRequest.addExtraParams in every case.
 */
package com.mbridge.msdk.foundation.same.net.wrapper

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.Logger2
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

public class ExtraParamsAppender(context: Context) : BaseRequest(context) {
    /**
     * Build ID and package name are read before the null check. A null params returns early, but
     * the finally block still calls super, just as it does after a logged exception.
     */
    public override fun addExtraParams(url: String?, params: RequestParams?) {
        try {
            val buildId = AppUtils.getBuildId()
            val packageName = AppUtils.getPackageName()
            if (params == null) {
                return
            }

            params.addParam(m_2.b(231, byteArrayOf()), buildId.toString())
            if (!TextUtils.isEmpty(packageName)) {
                params.addParam(StringDecoder.decode(170, byteArrayOf()), packageName)
            }
        } catch (e: Exception) {
            Logger2.debug(m_2.b(74, byteArrayOf()), e.message)
        } finally {
            super.addExtraParams(url, params)
        }

    }
}
