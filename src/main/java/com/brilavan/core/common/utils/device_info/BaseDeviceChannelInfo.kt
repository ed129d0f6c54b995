/*
 * Picks a device-specific implementation of systemName and systemVersion from the phone's brand
 * string. getChannelInfo lowercases Build.BRAND and compares it in a fixed order against constant
 * strings. It returns a new HuaweiInfo, XiaomiInfo, VivoInfo, OppoInfo or HonorInfo on the first
 * match, and DefInfo when none match. Callers then read the two abstract properties from whichever
 * subclass came back.
 */
package com.brilavan.core.common.utils.device_info

import android.os.Build
import android.text.TextUtils

import decoding.StringDecoder

import java.util.Locale

import kotlin.jvm.internal.m_2

abstract class BaseDeviceChannelInfo {
    abstract val systemName: String

    abstract val systemVersion: String

    companion object {
        @JvmStatic
        fun getChannelInfo(): BaseDeviceChannelInfo {
            // Lowercasing with the default locale means the constants are compared against
            // lowercase text, and a brand that matches none of them falls through to DefInfo.
            val brand = Build.BRAND.lowercase(Locale.getDefault())
            if (TextUtils.equals(brand, StringDecoder.decode(243, byteArrayOf()))) {
                return HuaweiInfo()
            }
            if (TextUtils.equals(brand, m_2.b(133, byteArrayOf())) || TextUtils.equals(
                    brand,
                    StringDecoder.decode(178, byteArrayOf())
                )
            ) {
                return XiaomiInfo()
            }
            if (TextUtils.equals(brand, StringDecoder.decode(161, byteArrayOf())) || TextUtils.equals(
                    brand,
                    StringDecoder.decode(58, byteArrayOf())
                )
            ) {
                return VivoInfo()
            }
            if (TextUtils.equals(brand, StringDecoder.decode(146, byteArrayOf())) || TextUtils.equals(
                    brand,
                    StringDecoder.decode(53, byteArrayOf())
                ) || TextUtils.equals(brand, m_2.b(180, byteArrayOf()))
            ) {
                return OppoInfo()
            }
            return if (TextUtils.equals(brand, StringDecoder.decode(220, byteArrayOf()))) {
                HonorInfo()
            } else DefInfo()
        }
    }
}
