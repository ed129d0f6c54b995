/*
 * Receives one ad WebView's page, error and navigation events; every parameter is nullable, so an
 * implementation has to cope with a missing view, URL or handler.
 */
package com.mbridge.msdk.mbsignalcommon.windvane

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView

/** What happens in an ad WebView. */
interface WebViewEventListener {
    fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?)
    fun onPageFinished(webView: WebView?, url: String?)
    fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?)
    /**
     * The handler is passed along so the implementation decides whether the load proceeds or is
     * cancelled.
     */
    fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?)
    fun onReceivedIcon(webView: WebView?, value: Int)
    fun onPageProgress(webView: WebView?, i: Int)
    fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean
    fun onPageCleared(webView: WebView?)
    fun onScaleChanged(webView: WebView?, scale: Int)
}
