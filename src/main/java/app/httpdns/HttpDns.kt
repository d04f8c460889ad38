/*
 * Resolves a domain to an HttpDnsResponse, answering from the shared cache when it can and
 * otherwise querying the servers stored by checkWebCache, which must run first. With exactly one
 * server, a lookup class chosen by the config's type runs on the calling thread. With several
 * servers, QueryAllServers runs inside runBlocking. In both paths a callback writes the outcome
 * into an ObjectRef, which query then returns.
 */
package app.httpdns

import app.boost.core2.DnsConfigHolder
import app.net3.DnsCache
import app.httpdns2.DnsException
import app.httpdns2.HttpDnsResponse
import app.httpdns3.DualHttpDnsLookup
import app.httpdns3.HttpDnsLookup
import app.httpdns3.HttpDnsManager
import app.httpdns3.SystemDnsLookup
import httpdns.HttpDnsLogger
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.runBlocking

object HttpDns {
    var defaultConfig: DnsConfigHolder? = null
    var logger: HttpDnsLogger? = null
    var dnsServerConfigs: Array<DnsServerConfig> = emptyArray()
    internal val cache = DnsCache()
    internal val dnsResolver: HttpDnsManager = HttpDnsManager()
    var cacheTtl: Long = 600

    /** Sets the servers to query (settable to any host, e.g. this machine), the default config and the logger. */
    fun checkWebCache(configs: Array<DnsServerConfig>, defaultConfig: DnsConfigHolder?, logger: HttpDnsLogger?) {
        dnsServerConfigs = configs
        this.defaultConfig = defaultConfig
        this.logger = logger
    }

    fun query(
        domain: String,
        types: Array<String>,
    ): Result<HttpDnsResponse> {
        cache.get(domain)?.let {
            logger?.logInfo("$domain from cached:$it")
            return Result.success(it)
        }
        // The cache held no usable entry, so anything still stored under this domain in the
        // underlying map is removed while holding that map's lock.
        synchronized(cache.cache) {
            cache.cache.remove(domain)
        }
        val dnsServers = dnsServerConfigs
        // With no servers configured, query fails at once without a network call.
        if (dnsServers.isEmpty()) {
            return Result.failure(DnsException("$domain failed, without config"))
        }
        if (dnsServers.size == 1) {
            logger?.logInfo("querying:$domain")
            val resultRef = ObjectRef<Result<HttpDnsResponse>>()
            // Preset failure, which is returned unchanged if the callback never writes a result.
            resultRef.element = Result.failure(DnsException("unknown", 0))
            val callback = SingleServerCallback(domain, resultRef)
            // A single server is queried synchronously on the calling thread
            val config = dnsServerConfigs.first()
            // SelfBuildConfig uses HttpDnsLookup, StandardConfig uses DualHttpDnsLookup, and any
            // other config type falls back to SystemDnsLookup.
            when (config) {
                is SelfBuildConfig -> {
                    HttpDnsLookup(
                        domain,
                        types,
                        config,
                        callback,
                        null
                    ).run()
                }

                is StandardConfig -> {
                    DualHttpDnsLookup(
                        domain,
                        types,
                        config,
                        callback,
                        null
                    ).run()
                }

                else -> {
                    SystemDnsLookup(domain, config, callback, null).run()
                }
            }
            // Holds whatever the callback stored by the time run() returned, otherwise the preset
            // failure.
            return resultRef.element
        } else {
            logger?.logInfo("querying:$domain")
            val resultRef = ObjectRef<Result<HttpDnsResponse>>()
            resultRef.element = Result.failure(DnsException("unknown", 0))
            // Blocks the calling thread until QueryAllServers resumes with a result.
            runBlocking {
                QueryAllServers(domain, types, resultRef).run()
            }
            return resultRef.element
        }
    }
}
