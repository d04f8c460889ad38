package app.host

/**
 * Pairs the core domain with the CNAME used when connecting without SNI.
 */
data class SeparateHost constructor(val coreDomain: String, val noSniCname: String)
