package com.mbridge.msdk.dycreator.error

/** An error of the dynamic-view creator: code and message. */
class ErrorInfo(private val code: Int, private val message: String?) {
    fun getCode(): Int = code
    fun getMessage(): String? = message
}
