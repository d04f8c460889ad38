package app.holder

import okhttp3.internal.tls.OkHostnameVerifier
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

class DomainHostnameVerifier(val domains: ArrayList<String>, val allowOnFailure: Boolean) : HostnameVerifier {

    /**
     * Accepts a session when any peer X509 certificate names one of the domains, in its subject DN
     * or its DNS or IP subject alternative names.
     */
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        val certs = try {
            // No session, or a peer that cannot be verified, goes straight to the fallback.
            session?.peerCertificates ?: return fallback(hostname, session)
        } catch (e: SSLPeerUnverifiedException) {
            return fallback(hostname, session)
        }
        val matched = certs.any { peerCert ->
            if (peerCert !is X509Certificate) return@any false
            val cn = peerCert.subjectDN.name
            // Uses the third argument false for each domain check.
            if (domains.any { domain -> cn!!.contains(domain, false) }) return@any true
            // Subject alternative name types 2 and 7 are DNS name and IP address, as X.509 defines
            // them.
            val altNames = OkHostnameVerifier.allSubjectAltNames(peerCert)
            altNames.any { altName -> domains.any { domain -> altName.contains(domain, false) } }
        }
        return matched || fallback(hostname, session)
    }

    private fun fallback(hostname: String?, session: SSLSession?): Boolean {
        // The platform default verifier is consulted only when allowOnFailure is set and both
        // hostname and session are present.
        if (!allowOnFailure || hostname == null || session == null) return false
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
