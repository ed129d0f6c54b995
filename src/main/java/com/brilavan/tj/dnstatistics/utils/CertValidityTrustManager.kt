/*
 * Accepts a server certificate chain only when its first certificate is within its validity dates
 * and the platform's default X509 trust manager also accepts the whole chain. Client chains are
 * not checked, and the accepted-issuer list is empty.
 */
package com.brilavan.tj.dnstatistics.utils

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.jvm.internal.m_2

 internal class CertValidityTrustManager : X509TrustManager {
    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
        try {
            // Only the first certificate has its dates checked. A null chain or an empty array
            // also ends up in the catch below.
            chain!![0].checkValidity()
        } catch (e: Exception) {
            // Expiry, not-yet-valid dates and a missing chain all surface as one
            // CertificateException, with the original error as the cause.
            throw CertificateException(m_2.b(105, byteArrayOf()), e)
        }
        // The chain must also be accepted by the system trust store
        systemTrustManager().checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf()
    }

    private fun systemTrustManager(): X509TrustManager {
        // A new factory is built on every server check. Passing a null KeyStore makes it use the
        // platform's default trusted CAs.
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }
}
