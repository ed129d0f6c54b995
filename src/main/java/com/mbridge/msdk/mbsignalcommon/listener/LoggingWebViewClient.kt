/*
 * Implements WebViewEventListener with callbacks that each write one fixed debug line and ignore
 * all of their arguments. This makes it a do-nothing base that subclasses can override one event
 * at a time. It also adds three open hooks, for JS calls, JS messages and resource loads, which
 * log in the same way. Its only returned value is true from shouldOverrideUrlLoading, whatever the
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

open class LoggingWebViewClient : WebViewEventListener {
    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        LoggerImpl.debug(StringDecoder.decode(247, byteArrayOf()), m_2.b(171, byteArrayOf()))
    }

    override fun onPageFinished(webView: WebView?, url: String?) {
        LoggerImpl.debug(m_2.b(10, byteArrayOf()), m_2.b(175, byteArrayOf()))
    }

    override fun onReceivedError(
        webView: WebView?, errorCode: Int, description: String?, failingUrl: String?
    ) {
        // errorCode, description and failingUrl are left out of the log, so every failure produces
        // the same message.
        LoggerImpl.debug(StringDecoder.decode(1, byteArrayOf()), StringDecoder.decode(30, byteArrayOf()))
    }

    override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
        // Only logs. The handler argument is never called, so the outcome of the SSL error is left
        // to overriding code.
        LoggerImpl.debug(m_2.b(65, byteArrayOf()), StringDecoder.decode(53, byteArrayOf()))
    }

    override fun onReceivedIcon(webView: WebView?, value: Int) {
        LoggerImpl.debug(m_2.b(168, byteArrayOf()), m_2.b(10, byteArrayOf()))
    }

    override fun onPageProgress(webView: WebView?, i: Int) {
        LoggerImpl.debug(StringDecoder.decode(95, byteArrayOf()), StringDecoder.decode(158, byteArrayOf()))
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
        LoggerImpl.debug(m_2.b(187, byteArrayOf()), m_2.b(142, byteArrayOf()))
        // Returns true without looking at the URL. A subclass that needs per-URL behaviour must
        // override this method.
        return true
    }

    override fun onPageCleared(webView: WebView?) {
        LoggerImpl.debug(m_2.b(118, byteArrayOf()), m_2.b(142, byteArrayOf()))
    }

    override fun onScaleChanged(webView: WebView?, i: Int) {
        LoggerImpl.debug(m_2.b(25, byteArrayOf()), StringDecoder.decode(96, byteArrayOf()))
    }

    /**
     * This is declared with open instead of override, so the hook is new to this class. Callers
     * can reach it only through a LoggingWebViewClient reference.
     */
    open fun onJsCall(obj: Any?) {
        LoggerImpl.debug(m_2.b(41, byteArrayOf()), StringDecoder.decode(189, byteArrayOf()))
    }

    open fun onJsMessage(obj: Any?, str: String?) {
        LoggerImpl.debug(StringDecoder.decode(51, byteArrayOf()), StringDecoder.decode(186, byteArrayOf()))
    }

    open fun onResourceLoad(webView: WebView?, url: String?, obj: String?, i: Int, i2: Int) {
        // url, obj and both int arguments are ignored; only the fixed log line is written.
        LoggerImpl.debug(m_2.b(83, byteArrayOf()), m_2.b(194, byteArrayOf()))
    }
}
