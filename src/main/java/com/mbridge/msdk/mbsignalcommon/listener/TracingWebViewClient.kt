/*
 * Implements WebViewEventListener with the same callback set as LoggingWebViewClient, minus its
 * three extra hooks. Each callback writes one fixed debug line and ignores its arguments, so
 * subclasses override only the events they need. shouldOverrideUrlLoading returns true for every
 * URL.
 */
package com.mbridge.msdk.mbsignalcommon.listener

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import com.mbridge.msdk.foundation.tools.LoggerImpl
import com.mbridge.msdk.mbsignalcommon.windvane.WebViewEventListener
import kotlin.jvm.internal.m_2
import strings.StringDecoder

open class TracingWebViewClient : WebViewEventListener {
    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        LoggerImpl.debug(m_2.b(71, byteArrayOf()), m_2.b(123, byteArrayOf()))
    }

    override fun onPageFinished(webView: WebView?, url: String?) {
        LoggerImpl.debug(m_2.b(131, byteArrayOf()), StringDecoder.decode(0, byteArrayOf()))
    }

    override fun onReceivedError(
        webView: WebView?, errorCode: Int, description: String?, failingUrl: String?
    ) {
        // The error details are not logged, so every failure produces the same line.
        LoggerImpl.debug(StringDecoder.decode(158, byteArrayOf()), StringDecoder.decode(212, byteArrayOf()))
    }

    override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
        // Only logs. The SSL error handler is never called, so what happens next depends on
        // overriding code.
        LoggerImpl.debug(m_2.b(244, byteArrayOf()), m_2.b(255, byteArrayOf()))
    }

    override fun onReceivedIcon(webView: WebView?, value: Int) {
        LoggerImpl.debug(StringDecoder.decode(70, byteArrayOf()), m_2.b(27, byteArrayOf()))
    }

    override fun onPageProgress(webView: WebView?, i: Int) {
        LoggerImpl.debug(StringDecoder.decode(103, byteArrayOf()), m_2.b(206, byteArrayOf()))
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
        LoggerImpl.debug(m_2.b(168, byteArrayOf()), StringDecoder.decode(11, byteArrayOf()))
        // Always true, and the URL is never inspected. Override this method to decide per URL.
        return true
    }

    override fun onPageCleared(webView: WebView?) {
        LoggerImpl.debug(m_2.b(163, byteArrayOf()), m_2.b(94, byteArrayOf()))
    }

    override fun onScaleChanged(webView: WebView?, i: Int) {
        // The new scale value is ignored and only the fixed line is written.
        LoggerImpl.debug(m_2.b(150, byteArrayOf()), m_2.b(200, byteArrayOf()))
    }
}
