/*
 * Builds systemName and systemVersion from system properties read through DeviceUtil.getProperty.
 * Each property has its own branch for when the primary property equals a sentinel string.
 */
package com.brilavan.core.common.utils.device_info

import android.text.TextUtils

import com.brilavan.core.common.utils.DeviceUtil

import decoding.StringDecoder

import formatting.LogFormatter

import kotlin.jvm.internal.m_2

class XiaomiInfo : BaseDeviceChannelInfo() {
    override val systemName: String
        get() {
            val defaultPrefix = StringDecoder.decode(122, byteArrayOf())
            val altPrefix = m_2.b(151, byteArrayOf())
            val altVersionKey = StringDecoder.decode(227, byteArrayOf())
            var name = DeviceUtil.getProperty(m_2.b(111, byteArrayOf()))
            // When the name property equals the sentinel, the result is altPrefix, a separator and
            // the property under altVersionKey; otherwise LogFormatter.appendAndBuild combines a
            // builder already holding defaultPrefix with the name read above.
            name = if (TextUtils.equals(
                    m_2.b(217, byteArrayOf()),
                    name
                )
            ) "${altPrefix}${StringDecoder.decode(169, byteArrayOf())}${DeviceUtil.getProperty(altVersionKey)}" else LogFormatter.appendAndBuild(
                48, byteArrayOf(
                    16
                ), StringBuilder().append(defaultPrefix), name
            )
            return name
        }

    override val systemVersion: String
        get() {
            val fallbackKey = m_2.b(120, byteArrayOf())
            val version = DeviceUtil.getProperty(StringDecoder.decode(198, byteArrayOf()))
            // As with the name, a sentinel value in the primary property switches to the property
            // under fallbackKey.
            val realVersion =
                if (TextUtils.equals(StringDecoder.decode(102, byteArrayOf()), version)) DeviceUtil.getProperty(
                    fallbackKey
                ) else version
            // Every occurrence of the constant is removed from whichever version string was
            // chosen, not only a leading one.
            return realVersion.replace(StringDecoder.decode(39, byteArrayOf()), "")
        }
}
