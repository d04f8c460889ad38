package domain

import java.util.Collections

/**
 * Domains whose DNS queries keep the resolver the app asked for while a traffic monitor is set:
 * the divider then does not send them to a per-domain DNS server.
 */
object DnsBypassDomains {
    /**
     * Each call locks the set and keeps insertion order, but iterating still needs
     * synchronized(domains).
     */
    @JvmField
    val domains: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
}
