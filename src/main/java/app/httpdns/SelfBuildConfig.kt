/*
 * Server config holding IPv4 addresses and headers, passing "SelfBuild" to its base class.
 */
package app.httpdns

data class SelfBuildConfig(
    val ipV4Server: ArrayList<String>,
    val headers: Map<String, String>
) : DnsServerConfig("SelfBuild") {
    override fun toString(): String {
        return "NEHttpDnsConfig(ipV4Server=$ipV4Server, headers=$headers)"
    }
}
