/*
 * Small request helpers: one adds a parameter only when all its parts are present, and one
 * normalizes a URL without letting errors escape.
 */
package com.mbridge.msdk.foundation.same.net.utils

import android.text.TextUtils
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.CacheUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.StringUtils
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

object NetRequestUtils {

    private val LOG_TAG = m_2.b(57, byteArrayOf(91))

    /**
     * 安全地添加参数
     * @param request 请求参数对象
     * @param key 参数名
     * @param value 参数值
     */
    fun putParam(request: RequestParams?, key: String?, value: String?) {
        try {
            // A null request, or a key or value that CacheUtils.isEmpty rejects, skips the add
            // silently; an exception from addParam is printed, not thrown.
            if (request != null && !CacheUtils.isEmpty(
                    key
                ) && !CacheUtils.isEmpty(
                    value
                )
            ) {
                request.addParam(key, value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackUrl(url: String?) {
        try {
            if (TextUtils.isEmpty(url)) {
                return
            }
            var trimmed = url
            // Only a URL starting with a fixed prefix goes through StringUtils.convert, and the
            // emptiness check is then repeated on the converted result.
            if (trimmed!!.startsWith(StringDecoder.decode(167, byteArrayOf()))) {
                trimmed = StringUtils.convert(trimmed)
            }
            if (TextUtils.isEmpty(trimmed)) {
                return
            }
        } catch (t: Throwable) {
            // Any Throwable is logged with its message instead of reaching the caller.
            Logger2.log(LOG_TAG, t.message)
        }
    }
}
