package net.zalrorix

/**
 * What a DomainBlocker lookup gives: the HTTP-DNS address list, or one name left to the system
 * resolver.
 */
sealed interface DnsLookupResult

/** A name for the system resolver (null when there is none). */
class SingleAddressResult(val domain: String?) : DnsLookupResult {
    /**
     * The same value as domain; null means there is no name to resolve.
     */
    val address: String? get() = domain
}
