package net.zalrorix

/**
 * The ips list is untyped, and from is kept as given.
 */
internal class IpListResult(val ips: ArrayList<*>, val from: String) : DnsLookupResult
