/*
 * Computes two boolean flags once, each by checking whether the character at index 10 of a decoded
 * string is a particular digit. Each result is cached in a volatile nullable field, where null
 * means the flag is not computed yet. If a computation fails, the field stays null, so the next
 * call tries again and the answer in the meantime is false.
 */
package com.mbridge.msdk.util

import codec.StringDecoder
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.tools.Logger2

import kotlin.jvm.internal.m_2

object FeatureFlags {

    /**
     * The field is volatile so other threads see the cached value. No lock guards it, so two
     * threads may both compute it, and both get the same result.
     */
    @Volatile
    private var versionTwoFlag: Boolean? = null

    @Volatile
    private var versionOneFlag: Boolean? = null

    @JvmStatic
    fun isVersionTwo(): Boolean {
            if(versionTwoFlag == null) {
                try {
                    // A character of '2' gives true and '7' gives false. A string shorter than 11
                    // characters, or a non-digit at that index, throws.
                    versionTwoFlag = StringDecoder.decode(
                        198,
                        byteArrayOf()
                    )[10].toString().toInt() == 2
                    return versionTwoFlag ?: false
                } catch (e: Exception) {
                    // The failure is logged only when DEBUG is set. Otherwise it is silent.
                    if (MBridgeConstans.DEBUG) {
                        Logger2.logError(
                            m_2.b(
                                86,
                                byteArrayOf()
                            ), m_2.b(161, byteArrayOf()), e)
                    }
                }
            }
            // Comparing with true turns a null left by a failed computation into false.
            return  versionTwoFlag == true
        }

    @JvmStatic
    val isVersionOne:Boolean
        get() {
            if(versionOneFlag == null) {
                try {
                    // This follows the same rule as isVersionTwo, but the expected digit here is
                    // 1.
                    versionOneFlag = StringDecoder.decode(158, byteArrayOf())[10].toString().toInt() == 1
                    return versionOneFlag ?: false
                } catch (e: Exception) {

                    if (MBridgeConstans.DEBUG) {
                        Logger2.logError(
                            StringDecoder.decode(
                                154,
                                byteArrayOf()
                            ), m_2.b(62, byteArrayOf()), e)
                    }
                }
            }
            return versionOneFlag == true
        }

}
