/*
 * Turns a NetException into a readable message by switching on its error code. Codes 6 and 7 also
 * use the HTTP status from the attached response, and code 13 uses the response body itself. Every
 * path starts from a default message. That default is what comes back for a null error or when
 * reading the exception throws.
 */
package com.mbridge.msdk.foundation.same.net.utils

import com.mbridge.msdk.foundation.same.net.exception.NetException
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

object NetErrorMessages {
    
    /**
     * 根据异常获取详细的错误信息
     * @param error 请求异常
     * @return 具体的错误描述
     */
    fun getErrorMessage(error: NetException?): String {
        var errorMsg = m_2.b(100, byteArrayOf())
        if (error == null) {
            return errorMsg

        }
        try {
            val code = error.errorCode
            val responseBody = error.response
            // A missing response gives status 0, which codes 6 and 7 treat as having no status, so
            // they pick their status-free message.
            val status: Int = responseBody?.statusCode ?: 0
            
            when (code) {
                -2 -> {
                    errorMsg = m_2.b(69, byteArrayOf())
                }
                15 -> {
                    errorMsg = StringDecoder.decode(39, byteArrayOf())
                }
                880023 -> {
                    errorMsg = m_2.b(188, byteArrayOf())
                }
                880041 -> {
                    errorMsg = m_2.b(15, byteArrayOf())
                }
                // Code 1 keeps the default text, unlike unknown codes, which get the text from the
                // else branch.
                1 -> {
                    // keeps the default message
                }
                2 -> {
                    errorMsg = StringDecoder.decode(98, byteArrayOf())
                }
                3 -> {
                    errorMsg = StringDecoder.decode(200, byteArrayOf())
                }
                4 -> {
                    errorMsg = m_2.b(215, byteArrayOf())
                }
                5 -> {
                    errorMsg = StringDecoder.decode(226, byteArrayOf())
                }
                6 -> {
                    // With status 404, for example, the message is a fixed prefix followed by
                    // "404".
                    errorMsg = if ((status != 0)) StringDecoder.decode(231, byteArrayOf()) + status else StringDecoder.decode(251, byteArrayOf())
                }
                7 -> {
                    errorMsg = if ((status != 0)) StringDecoder.decode(56, byteArrayOf()) + status else m_2.b(115, byteArrayOf())
                }
                8 -> {
                    errorMsg = m_2.b(114, byteArrayOf())
                }
                10 -> {
                    errorMsg = m_2.b(82, byteArrayOf())
                }
                11 -> {
                    errorMsg = m_2.b(12, byteArrayOf())
                }
                12 -> {
                    errorMsg = StringDecoder.decode(35, byteArrayOf())
                }
                13 -> {
                    errorMsg = if (responseBody != null) {
                        val data = responseBody.data
                        if (data != null) {
                            // Kotlin's String(ByteArray) decodes as UTF-8, so the server's raw
                            // body becomes the message.
                            String(data)
                        } else {
                            m_2.b(172, byteArrayOf())
                        }
                    } else {
                        m_2.b(83, byteArrayOf())
                    }
                }
                
                else -> {
                    errorMsg = StringDecoder.decode(82, byteArrayOf())
                }
            }
        } catch (e: Exception) {
            // Each branch assigns only after its value is fully built, so a failure leaves
            // errorMsg at the text it held before.
            e.printStackTrace()
        }
        
        return errorMsg
    }
}
