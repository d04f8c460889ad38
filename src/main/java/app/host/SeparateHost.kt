package app.host

/**
 * Pairs the core domain with the CNAME used when connecting without SNI.
 */
data class SeparateHost constructor(val coreDomain: String, val noSniCname: String) {
    // The forms the callers read: host, domain and url are the core domain, cname the no-SNI CNAME.
    val host: String get() = coreDomain
    val domain: String get() = coreDomain
    val url: String get() = coreDomain
    val cname: String get() = noSniCname
}
