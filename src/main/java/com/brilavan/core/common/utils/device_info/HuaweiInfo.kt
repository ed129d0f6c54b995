/*
 * Reports the system name and version for the HuaweiInfo channel from system properties read
 * through DeviceUtil.getProperty; systemName derives its answer from systemVersion, so both depend
 * on the same properties.
 */
package com.brilavan.core.common.utils.device_info

import com.brilavan.core.common.utils.DeviceUtil

import decoding.StringDecoder

import kotlin.jvm.internal.m_2

class HuaweiInfo : BaseDeviceChannelInfo() {
    override val systemName: String
        get() {
            val versionId: Int
            try {
                // Only the text before the first separator match is parsed, so a first piece of 6
                // gives the first name below and 5 or lower gives the second; a non-numeric or
                // empty first piece throws and takes the catch branch.
                versionId = Integer.parseInt(systemVersion.split(m_2.b(185, byteArrayOf()).toRegex())[0])
            } catch (e: Exception) {
                e.printStackTrace()
                return StringDecoder.decode(71, byteArrayOf())
            }
            return if (versionId > 5) m_2.b(92, byteArrayOf()) else StringDecoder.decode(151, byteArrayOf())
        }

    override val systemVersion: String
        get() {
            val prefix = DeviceUtil.getProperty(StringDecoder.decode(115, byteArrayOf()))
            // Every occurrence of prefix followed by the constant is removed from the version
            // property.
            return DeviceUtil.getProperty(StringDecoder.decode(154, byteArrayOf()))
                .replace("${prefix}${m_2.b(47, byteArrayOf())}", "")
        }
}
