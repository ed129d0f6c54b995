/*
 * Holds a mutable nullable message and an integer code; toString joins both between fixed label
 * strings and ends with a brace.
 */
package com.brilavan.pay.bean

import e.a_2
import kotlin.jvm.internal.m_2

class LoginState(@JvmField var msg: String?, @JvmField var code: Int) {
    override fun toString(): String {
        return a_2.a(194, byteArrayOf()) +
                msg +
                '\''.toString() +
                m_2.b(163, byteArrayOf()) +
                code +
                '}'
    }

}
