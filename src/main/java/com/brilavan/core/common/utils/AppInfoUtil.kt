/*
 * Looks up three values through CommonUtils.getMetaData with a Context. Each getter tries a direct
 * key first, then a second key built by getFullMetaKey2. get_appid and get_prjid end with a fixed
 * decoded fallback, while get_appkey has none.
 */
package com.brilavan.core.common.utils

import android.content.Context
import android.text.TextUtils
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import StringDecoder.StringDecoder

object AppInfoUtil {
    @JvmStatic
    fun getFullMetaKey2(key: String?): String {
        return StringBuilderAppender.append(StringBuilder(), StringConfig.meta_sdk_b2, key)
    }

    @JvmStatic
    fun get_appid(context: Context): String {
        var ID = CommonUtils.getMetaData(context, StringDecoder.decode(249, byteArrayOf()))
        // TextUtils.isEmpty is true for both null and an empty string, so either result moves on
        // to the next source.
        if (TextUtils.isEmpty(ID)) {
            ID = CommonUtils.getMetaData(
                context,
                getFullMetaKey2(StringDecoder.decode(111, byteArrayOf()))
            )
        }
        // Reached only when both lookups come back empty, so the returned value is the decoded
        // default rather than a lookup result.
        if (TextUtils.isEmpty(ID)) {
            ID = StringDecoder.decode(10, byteArrayOf())
        }
        return ID
    }

    @JvmStatic
    fun get_appkey(context: Context): String? {
        var key =
            CommonUtils.getMetaData(context, m_2.b(187, byteArrayOf()))
        if (TextUtils.isEmpty(key)) {
            key = CommonUtils.getMetaData(
                context,
                getFullMetaKey2(StringDecoder.decode(74, byteArrayOf()))
            )
        }
        // Unlike the other two getters there is no default, so callers may get null or an empty
        // string.
        return key
    }

    @JvmStatic
    fun get_prjid(context: Context): String {
        var projectId =
            CommonUtils.getMetaData(context, StringDecoder.decode(110, byteArrayOf()))
        if (TextUtils.isEmpty(projectId)) {
            projectId =
                CommonUtils.getMetaData(context, getFullMetaKey2(StringDecoder.decode(42, byteArrayOf())))
        }
        // This is the same two-step lookup as get_appid, ending in a fixed fallback from m_2.b.
        if (TextUtils.isEmpty(projectId)) {
            projectId = m_2.b(170, byteArrayOf())
        }
        return projectId
    }
}
