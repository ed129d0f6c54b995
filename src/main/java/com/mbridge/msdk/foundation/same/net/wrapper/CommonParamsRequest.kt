/*
 * Adds the app's version code and, when not empty, its package name to an outgoing request's
 * parameters, then hands off to the base class so its own parameters are added after these.
 */
package com.mbridge.msdk.foundation.same.net.wrapper

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.Logger2
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

class CommonParamsRequest(context: Context) : BaseRequest(context) {

    /**
     * A failure while reading app details is only logged, and a null params object adds nothing
     * here, but both cases still reach the base class.
     */
    public override fun addExtraParams(domain: String?, params: RequestParams?) {
        try {
            val versionCode = AppUtils.getVersionCode()
            val packageName = AppUtils.getPackageName()
            params?.run {
                addParam(StringDecoder.decode(52, byteArrayOf()), versionCode.toString())
                if (!TextUtils.isEmpty(packageName))
                    addParam(m_2.b(54,byteArrayOf()), packageName)
            }
        } catch (e: Exception) {
            Logger2.debug(m_2.b(104,byteArrayOf()), e.message)
        } finally {
            // The base parameters are always added, also when the extra ones failed
            super.addExtraParams(domain, params)
        }
    }
}
