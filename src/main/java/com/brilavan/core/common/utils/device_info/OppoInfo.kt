/*
 * Supplies a fixed systemName and derives systemVersion from one system property, switching to a
 * second property when the first holds a sentinel value.
 */
package com.brilavan.core.common.utils.device_info

import android.text.TextUtils

import com.brilavan.core.common.utils.DeviceUtil

import decoding.StringDecoder

import kotlin.jvm.internal.m_2

class OppoInfo : BaseDeviceChannelInfo() {
    override val systemName: String
        get() = m_2.b(46, byteArrayOf())

    override val systemVersion: String
        get() {
            val fallbackKey = StringDecoder.decode(113, byteArrayOf())
            val version = DeviceUtil.getProperty(StringDecoder.decode(185, byteArrayOf()))
            val realVersion = if (TextUtils.equals(
                    m_2.b(249, byteArrayOf()),
                    version
                )
            ) DeviceUtil.getProperty(fallbackKey) else version
            // drop(1) removes the first character, so a one-character or empty value yields an
            // empty string.
            return realVersion.drop(1)
        }
}
