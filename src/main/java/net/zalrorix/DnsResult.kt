/*
 * Immutable result that pairs a host with its proxy info and DNS and no-SNI choices.
 */
package net.zalrorix

import app.proxy3.ProxyInfo2

internal data class DnsResult(
    val useSystemDns: Boolean,
    val host: String,
    val proxyInfo: ProxyInfo2,
    val useNoSni: Boolean
)
