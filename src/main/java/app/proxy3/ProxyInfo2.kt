/*
 * Destination and extra settings for one proxied connection. The two-argument form leaves every
 * other field at its default, and toString prints the name "ProxyInfo".
 */
package app.proxy3

data class ProxyInfo2(
    val host: String,
    val port: Int,
    val obfuscateKey: Int = 0,
    val hasHeader: Boolean = false,
    val headerIp: String? = null,
    val headerPort: Int = -1
) {
    override fun toString(): String =
        "ProxyInfo(host=$host, port=$port, obfuscateKey=$obfuscateKey, hasHeader=$hasHeader, headerIp=$headerIp, headerPort=$headerPort)"
}
