package app.httpdns3

import app.domain.DnsCacheStore

/**
 * Per-domain lookup state of an HttpDnsManager: the resolvers started for a domain, and the
 * callbacks of queries waiting on a lookup already running for it (an entry marks it pending).
 */
class DnsResolverCache {
    var resolverCache = HashMap<String, Array<BaseLookup>>()
    val pending = HashMap<String, ArrayList<DnsCacheStore>>()
}
