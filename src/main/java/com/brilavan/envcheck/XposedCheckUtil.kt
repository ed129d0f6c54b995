/*
 * Returns true as soon as any class from a fixed list of names loads, and false if none do.
 */
package com.brilavan.envcheck

import decoder.StringDecoder
import kotlin.jvm.internal.m_2

object XposedCheckUtil {

    @JvmStatic
    fun checkHasXposed(): Boolean {
        var checkName = arrayListOf(
                StringDecoder.decode(123, byteArrayOf()),
                StringDecoder.decode(68, byteArrayOf()),
                StringDecoder.decode(78, byteArrayOf()),
                StringDecoder.decode(184, byteArrayOf()),
                m_2.b(182, byteArrayOf()),
                StringDecoder.decode(20, byteArrayOf())
        );
        for (className in checkName) {
            try {
                // Class.forName also initializes the class, and only ClassNotFoundException is
                // caught, so any other loading error reaches the caller.
                Class.forName(className)
                return true
            } catch (e: ClassNotFoundException) {
                LogUtil.LOGE(StringDecoder.decode(156, byteArrayOf()) + className)
            }
        }
        return false
    }
}
