/*
 * Wraps the platform's default X509 trust manager and first rejects null or empty chains and auth
 * types. The delegate is built lazily on first use. If none exists, every check throws and no
 * issuers are accepted.
 */
package live.trivia.http

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class MyManager : X509TrustManager {
    // The platform's trust manager, which does the actual certificate checks
    private val defaultTrustManager: X509TrustManager? by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Passing a null KeyStore makes the factory load the system's default trusted
        // certificates.
        factory.init(null as KeyStore?)
        // Takes the first X509 manager; the result is null if the factory supplies none.
        factory.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        if (chain.isNullOrEmpty() || authType.isNullOrEmpty()) {
            throw CertificateException("Empty certificate chain or authentication type")
        }
        val manager = defaultTrustManager
            ?: throw CertificateException("No default trust manager available")
        manager.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        if (chain.isNullOrEmpty() || authType.isNullOrEmpty()) {
            throw CertificateException("Empty certificate chain or authentication type")
        }
        val manager = defaultTrustManager
            ?: throw CertificateException("No default trust manager available")
        manager.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        // Returns an empty array when no delegate exists, so no issuer is advertised.
        return defaultTrustManager?.acceptedIssuers ?: arrayOf()
    }
}
