/*
 * Pairs a domain with two flags, all held in read-only properties. equals and hashCode compare all
 * three fields, so sources that differ only in a flag stay distinct keys in FakeIpMapper's map.
 */
package app.prefs3

class DomainSource(
    val domain:String,
    val webView:Boolean,
    val clearTextCdnProxy: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DomainSource) return false

        val otherDomain = other.domain

        if (domain != otherDomain) return false
        if (webView != other.webView) return false
        if (clearTextCdnProxy != other.clearTextCdnProxy) return false

        return true
    }

    override fun hashCode(): Int {
        var result = domain.hashCode()
        result = 31 * result + webView.hashCode()
        result = 31 * result + clearTextCdnProxy.hashCode()
        return result
    }


    override fun toString(): String {
        return "DomainSource(domain=$domain, webView=$webView, clearTextCdnProxy=$clearTextCdnProxy)"
    }

}
