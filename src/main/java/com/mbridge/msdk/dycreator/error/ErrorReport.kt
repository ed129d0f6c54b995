/*
 * Holds an integer error code and an optional message, built either from an ErrorInfo or from
 * explicit values; toString renders only the code, closed by a brace.
 */
package com.mbridge.msdk.dycreator.error

import kotlin.jvm.internal.m_2

class ErrorReport {
    private var code = 0
    private var message: String? = null

    constructor(errorInfo: ErrorInfo?) {
        // A null ErrorInfo leaves code at 0 and message null.
        if (errorInfo != null) {
            code = errorInfo.getCode()
            message = errorInfo.getMessage()
        }
    }

    override fun toString(): String {
        return StringBuilder()
            .append(m_2.b(141, byteArrayOf()))
            .append(code)
            .append('}')
            .toString()
    }

    constructor(code: Int, message: String?) {
        this.code = code
        this.message = message
    }
}
