/*
 * Mutable holder for the settings of a splash request: session id, type, limit, page count and
 * index, which start as null or 0 until set. SplashRequestBuilder copies each of them into request
 * parameters.
 */
package com.mbridge.msdk.splash.request

import strings.StringBuilderAppender

import kotlin.jvm.internal.m_2

class SplashRequestInfo {
    var sessionId: String? = null
    var type = 0
    var limit = 0
    var pageCount = 0
    var index = 0
    /**
     * Builds labelled text of all five fields in order, and StringBuilderAppender.appendAndBuild
     * adds the type and the closing '}'.
     */
    override fun toString(): String {
        return StringBuilderAppender
            .appendAndBuild(
                StringBuilder()
                    .append(m_2.b(78, byteArrayOf())).append(pageCount)
                    .append(m_2.b(54, byteArrayOf())).append(sessionId)
                    .append('\'').append(e.a_2.a(50, byteArrayOf()))
                    .append(index)
                    .append(e.a_2.a(16, byteArrayOf()))
                    .append(limit).append(m_2.b(77, byteArrayOf())),
                type, '}'
            )
    }
}
