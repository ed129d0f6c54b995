/*
 * Uses reflection to decide whether an OAID permission request is still needed, and to issue that
 * request. needRequestOAIDPermission first reads a boolean from MMKV and returns false when it is
 * set, which skips reflection. A failed reflective lookup stores true under an MMKV key and also
 * returns false. requestOAIDPermission drops every failure, so callers get no sign that the
 * request was not made.
 */
package com.brilavan.game.utils

import android.app.Activity
import android.content.Context

import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils

import strings.StringDecoder

import java.lang.reflect.Method

import kotlin.jvm.internal.m_2

object OaidPermissionHelper {
    @JvmField
    val OAID_PERMISSION_REQUEST_KEY: String? = null

    /**
     * 判断是否需要请求OAID权限
     */
    fun needRequestOAIDPermission(context: Context): Boolean {
        val requestKey = m_2.b(37, byteArrayOf())
        val isPermissionRequestStatus =
            MMKVUtils.getBoolean(requestKey, false)
        LogUtil.d(StringDecoder.decode(146, byteArrayOf()), StringDecoder.decode(0, byteArrayOf()) + isPermissionRequestStatus)
        if (isPermissionRequestStatus) {
            return false
        }
        val status: Int
        try {
            val clazz = Class.forName(m_2.b(131, byteArrayOf()))
            val method: Method =
                clazz.getDeclaredMethod(m_2.b(66, byteArrayOf()), Context::class.java)
            // The static method is called with a null receiver. A non-Int result makes the cast
            // throw, and the catch below handles it.
            status = method.invoke(null, context) as Int
        } catch (e: Exception) {
            MMKVUtils.putBoolean(m_2.b(57, byteArrayOf()), true)
            return false
        } catch (t: Throwable) {
            MMKVUtils.putBoolean(m_2.b(68, byteArrayOf()), true)
            return false
        }
        try {
            LogUtil.d(StringDecoder.decode(17, byteArrayOf(82, 121, 53, 74, 75, 69, 85, 103, 99, 119, 100, 109, 70, 71, 65, 104, 81, 106, 90, 102, 75, 85, 65, 48, 84, 81, 61, 61, 10)),
                m_2.b(154, byteArrayOf(-12, -111, -12, -112, -62, -89, -42, -93, -58, -75, -63, -114, -49, -122, -62, -110, -9, -123, -24, -127, -14, -127, -24, -121, -23, -55, -69, -34, -83, -40, -76, -64, -6, -38,)) + status
            )
            // Only a status of -1 means a request is needed; for example, 0 or 1 gives false.
            return -1 == status
        } catch (e: Exception) {
            MMKVUtils.putBoolean(m_2.b(57, byteArrayOf()), true)
        } catch (t: Throwable) {
            MMKVUtils.putBoolean(m_2.b(68, byteArrayOf()), true)
        }
        // Reached only when the logging above threw; the same status test still decides the
        // answer.
        return -1 == status
    }

    /**
     * 请求OAID权限
     */
    fun requestOAIDPermission(activity: Activity?, requestCode: Int) {
        try {
            val clazz = Class.forName(StringDecoder.decode(214, byteArrayOf()))
            val method: Method =
                clazz.getDeclaredMethod(m_2.b(216, byteArrayOf()),
                    Activity::class.java,
                    Int::class.javaPrimitiveType
                )
            // A missing class or method, or an exception thrown by the invoked method, is caught
            // and ignored.
            method.invoke(null, activity, requestCode)
        } catch (t: Throwable) {
        }
    }
}
