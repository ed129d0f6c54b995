/*
 * Supplies the TLS pieces an HTTPS client needs: an SSLSocketFactory whose trust decisions come
 * from CertValidityTrustManager, and the platform's default hostname verifier.
 */
package com.brilavan.tj.dnstatistics.utils

import java.security.SecureRandom
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import kotlin.jvm.internal.m_2

object DNSSLSocketClient {

    //获取这个SSLSocketFactory
    fun getSSLSocketFactory(): SSLSocketFactory {
        try {
            val sslContext = SSLContext.getInstance(m_2.b(166, byteArrayOf()))
            // Passing null key managers means no client certificate is offered; any failure, such
            // as an unsupported protocol name, is rethrown as an unchecked RuntimeException that
            // wraps the cause.
            sslContext.init(null, arrayOf<TrustManager>(CertValidityTrustManager()), SecureRandom())
            return sslContext.socketFactory
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    //获取HostnameVerifier
    fun getHostnameVerifier(): HostnameVerifier {
        return HttpsURLConnection.getDefaultHostnameVerifier()
    }
}
