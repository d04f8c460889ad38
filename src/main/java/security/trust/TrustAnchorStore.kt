/*
 * Indexes CA certificates by subject name and finds the one that signed a given certificate.
 * Lookup uses the certificate's issuer name as the key. It then tries each candidate's public key
 * in insertion order until verify succeeds. Equality and hashing follow the map contents.
 */
package security.trust

import java.security.cert.X509Certificate
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import javax.security.auth.x500.X500Principal

class TrustAnchorStore(vararg caCerts: X509Certificate) : CertStore {
    @JvmField
    val issuerMap: LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>>

    init {
        issuerMap = LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>>()
        for (cert in caCerts) {
            val subject = cert.getSubjectX500Principal()
            // Certificates that share a subject share one set. The same certificate passed twice
            // is stored once.
            val certs = issuerMap.computeIfAbsent(subject) { LinkedHashSet() }
            certs.add(cert)
        }
    }

    override fun findIssuer(cert: X509Certificate): X509Certificate? {
        val issuer = cert.getIssuerX500Principal()
        // Null is returned both when no anchor has a matching subject and when none of the
        // matching anchors verifies the signature.
        val anchors = issuerMap.get(issuer) ?: return null
        for (anchor in anchors) {
            try {
                cert.verify(anchor.getPublicKey())
                return anchor
            } catch (ignored: Exception) {
                // not signed by this anchor; try the next one
            }
        }
        return null
    }

    override fun equals(other: Any?): Boolean {
        return if (other === this) true else other is TrustAnchorStore && other.issuerMap == issuerMap
    }

    override fun hashCode(): Int {
        return issuerMap.hashCode()
    }
}
