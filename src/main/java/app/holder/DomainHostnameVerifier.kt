package app.holder

import okhttp3.internal.tls.OkHostnameVerifier
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

class DomainHostnameVerifier(val domains: ArrayList<String>, val allowOnFailure: Boolean) : HostnameVerifier {

    /**
     * Accepts a session when the leaf X509 certificate names one of the domains, or a name under it,
     * as its subject CN or one of its DNS or IP subject alternative names.
     */
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        val certs = try {
            // No session, or a peer that cannot be verified, goes straight to the fallback.
            session?.peerCertificates ?: return fallback(hostname, session)
        } catch (e: SSLPeerUnverifiedException) {
            return fallback(hostname, session)
        }
        val matched = certs.take(1).any { peerCert ->
            if (peerCert !is X509Certificate) return@any false
            val cn = Regex("CN=([^,]+)").find(peerCert.subjectDN.name)?.groupValues?.get(1)?.trim()
            // A name matches a domain only when equal to it or ending in "." plus it.
            if (domains.any { domain -> cn != null && inDomain(cn, domain) }) return@any true
            // Subject alternative name types 2 and 7 are DNS name and IP address, as X.509 defines
            // them.
            val altNames = OkHostnameVerifier.allSubjectAltNames(peerCert)
            altNames.any { altName -> domains.any { domain -> inDomain(altName, domain) } }
        }
        return matched || fallback(hostname, session)
    }

    private fun inDomain(name: String, domain: String) =
        name.equals(domain, true) || name.endsWith(".$domain", true)

    private fun fallback(hostname: String?, session: SSLSession?): Boolean {
        // The platform default verifier is consulted only when allowOnFailure is set and both
        // hostname and session are present.
        if (!allowOnFailure || hostname == null || session == null) return false
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
