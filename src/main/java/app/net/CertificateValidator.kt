/*
 * X509 trust manager that runs its own null, empty and validity checks on a server chain, then
 * delegates to the platform's default trust manager. That default trust manager also supplies the
 * accepted issuers.
 */
package app.net

import java.security.KeyStore
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 校验服务器证书链：证书链不能为空，链中每个证书都必须在有效期内，且证书链须由系统信任的证书颁发机构签发
 */
class CertificateValidator : X509TrustManager {

    /**
     * Built on first use. Init with a null KeyStore uses the system default trust store, and
     * first() throws if the factory offers no X509TrustManager.
     */
    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkClientTrusted(x509Certificates: Array<out X509Certificate>?, authType: String?) {

    }

    @Throws(CertificateExpiredException::class, CertificateNotYetValidException::class)
    override fun checkServerTrusted(x509Certificates: Array<X509Certificate>?, authType: String?) {
        if (x509Certificates == null) {
            throw IllegalArgumentException("Check Server x509Certificates is null")
        }

        if (x509Certificates.size == 0) {
            throw IllegalArgumentException("Check Server x509Certificates is empty")
        }
        // checkValidity compares against the current time and throws on the first expired or not
        // yet valid certificate, so the default check is never reached.
        for (certificate in x509Certificates) {
            certificate.checkValidity()
        }
        defaultTrustManager.checkServerTrusted(x509Certificates, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return defaultTrustManager.acceptedIssuers
    }

}
