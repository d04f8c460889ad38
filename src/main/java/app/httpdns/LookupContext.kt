package app.httpdns

/** The server config of the system-DNS fallback (no HTTP-DNS server: the device resolver). */
class LookupContext : DnsServerConfig("system_dns")
