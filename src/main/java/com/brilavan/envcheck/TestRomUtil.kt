/*
 * Decides whether the device counts as a test build from one command's output, with the app's
 * debuggable flag as a fallback.
 */
package com.brilavan.envcheck

import android.content.Context
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

object TestRomUtil {

    /**
     * 判断是否为测试版本
     */
    @JvmStatic
    fun checkIsTest(context: Context): Boolean {
        val command = m_2.b(121, byteArrayOf())
        var isTest = true
        var buildTags: String? = null
        try {
            buildTags = CommandUtil.run(arrayOf(command))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Null output (the run failed or threw) gives false; output equal to the expected value
        // keeps true; any other output stays true only if the app is debuggable.
        if (buildTags == null) {
            isTest = false
        } else if (m_2.b(167, byteArrayOf()) != buildTags) {
            if (context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE == 0) {
                isTest = false
            }
            LogUtil.LOGD(StringDecoder.decode(106, byteArrayOf()) + isTest)
        }
        return isTest
    }
}
