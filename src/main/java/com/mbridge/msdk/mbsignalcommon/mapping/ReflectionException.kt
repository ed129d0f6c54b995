/*
 * Reports reflective lookup failures and, when MethodWrapper sets them, the class and method name
 * being searched; it extends Throwable, so catch (Exception) blocks let it pass.
 */
package com.mbridge.msdk.mbsignalcommon.mapping

import kotlin.jvm.internal.m_2

class ReflectionException : Throwable {
    private var targetClass: Class<*>? = null
    private var lookupName: String? = null

    constructor(message: String?) : super(message)

    constructor(cause: Exception?) : super(cause)

    fun setTargetClass(targetClass: Class<*>?) {
        this.targetClass = targetClass
    }

    fun setLookupName(lookupName: String?) {
        this.lookupName = lookupName
    }

    override fun toString(): String {
        // With a cause, the text is this class's name, then the m_2 string, then the cause.
        return if (cause != null) {
            javaClass.name + m_2.b(
                143,
                byteArrayOf()
            ) + cause
        } else {
            super.toString()
        }
    }
}
