/*
 * Holds DNS server configs and HTTP DNS domains, and isSupported always returns true.
 */
package net.zalrorix

import app.httpdns.DnsServerConfig
import java.util.concurrent.CopyOnWriteArrayList

class HttpDnsConfig(
    val dnsServers: Array<DnsServerConfig>,
    val supportHttpDnsDomains: CopyOnWriteArrayList<*>
) {

    fun isSupported(): Boolean {
        return true
    }
}
