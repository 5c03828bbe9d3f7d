package com.evroren.materialspace.utils.ssl

import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** TLS that trusts the given certificates (the server's), with an optional client key store (BKS). */
object SslUtils {

    class SslParams(val sSLSocketFactory: SSLSocketFactory, val trustManager: X509TrustManager)

    fun getSslSocketFactory(certificates: Array<InputStream>, bksFile: InputStream?, password: String?): SslParams {
        val trustStore = KeyStore.getInstance(KeyStore.getDefaultType())
        trustStore.load(null, null)
        val factory = CertificateFactory.getInstance("X.509")
        certificates.forEachIndexed { i, stream ->
            stream.use { trustStore.setCertificateEntry("cert$i", factory.generateCertificate(it)) }
        }
        val trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustFactory.init(trustStore)
        val trustManager = trustFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        val keyManagers = bksFile?.use {
            val keyStore = KeyStore.getInstance("BKS")
            keyStore.load(it, password?.toCharArray())
            val keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            keyFactory.init(keyStore, password?.toCharArray())
            keyFactory.keyManagers
        }
        val context = SSLContext.getInstance("TLS")
        context.init(keyManagers, arrayOf(trustManager), null)
        return SslParams(context.socketFactory, trustManager)
    }
}
