package net.zalrorix

/**
 * The ips list is untyped, and from is kept as given.
 */
internal class IpListResult(val ips: ArrayList<*>, val from: String) : DnsLookupResult {
    // The forms the callers read: source is where the list came from, addresses the list.
    val source: String get() = from
    val addresses: List<String> get() = ips.map { it.toString() }
}
