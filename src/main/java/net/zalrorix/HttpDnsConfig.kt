package net.zalrorix

import app.httpdns.DnsServerConfig
import app.analytics.storage.EventStore
import java.util.concurrent.CopyOnWriteArrayList

internal class HttpDnsConfig(
    val dnsServers: Array<DnsServerConfig>,
    val supportHttpDnsDomains: CopyOnWriteArrayList<*>
) : EventStore(14) {

    /**
     * Always true, whatever servers or domains were passed in.
     */
    override fun isSupported(): Boolean {
        return true
    }
}
