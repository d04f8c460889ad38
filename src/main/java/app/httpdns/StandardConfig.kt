/*
 * HTTP DNS server config with IPv4 and IPv6 address lists, headers and a dual-stack flag.
 */
package app.httpdns

import kotlin.text.substringBefore

/**
 * The base receives dnsServer up to its first "/", so "host/path" gives "host" and a string
 * without "/" is passed whole.
 */
data class StandardConfig(
    val dnsServer: String,
    val queryUrl: String,
    val ipV4Server: ArrayList<String>,
    val ipV6Server: MutableList<String> = mutableListOf(),
    val headers: Map<String, String> = mapOf(),
    val dualStack: Boolean = true
) : DnsServerConfig(dnsServer.substringBefore("/")) {
    override fun toString(): String {
        return "StandardHttpDnsConfig(dnsServer=$dnsServer, queryUrl=$queryUrl, " +
                "ipV4Server=$ipV4Server," +
                " ipV6Server=$ipV6Server, headers=$headers, dualStack=$dualStack)"
    }
}
