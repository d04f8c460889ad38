package app.httpdns

/**
 * An HTTP DNS server to ask; name identifies it in logs and reports.
 */
abstract class DnsServerConfig(val name: String)
