/*
 * Starts DNS lookups for one host, one resolver per server config, and all resolvers report
 * through one shared NoFallbackReporter. The resolver type follows the config's class. Each
 * resolver runs on the shared dispatcher pool when a default HttpDns config is set, and on a new
 * named thread otherwise. Created resolvers can also be added to a caller-supplied list so the
 * caller can keep track of them.
 */
package app.httpdns3

import app.domain.DnsCacheStore
import app.httpdns.DnsServerConfig
import app.httpdns.HttpDns
import app.httpdns.SelfBuildConfig
import app.httpdns.StandardConfig
import app.network2.ApiHostChecker
import app.network2.ThreadPools
import httpdns.HttpDnsLogger
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

class HttpDnsManager {
    companion object {
        @JvmStatic
        fun runNamedTask(runnable: Runnable, name: String) {
            var executed = false
            // The pool is used only once HttpDns has a default config; until then each task gets
            // its own thread.
            if (HttpDns.defaultConfig != null) {
                val pool = ThreadPools.dispatcher
                pool.value.execute(ThreadPools.NamedTask(runnable, name))
                executed = true
            }
            if (!executed) {
                val logger: HttpDnsLogger? = HttpDns.logger
                if (logger != null) {
                    logger.logInfo("sync: new Thread " + name)
                }
                // The thread takes the task name, so it matches the pooled NamedTask name.
                val thread = Thread(runnable, name)
                thread.start()
            }
        }

        @JvmStatic
        fun startResolvers(
            host: String,
            caches: Array<String>,
            configs: Array<DnsServerConfig>,
            handlers: DnsCacheStore,
            filters: ApiHostChecker?,
            dest: CopyOnWriteArrayList<BaseLookup>?
        ) {
            val result = ArrayList<BaseLookup>()

            // All resolvers share one reporter
            val reporter = NoFallbackReporter(result, handlers, configs.size)
            // The reporter is given configs.size, the number of resolvers that will report to it.
            val temp = ArrayList<BaseLookup>(configs.size)
            for (config in configs) {
                val resolver: BaseLookup
                // SelfBuildConfig is checked first, then StandardConfig, and any other config type
                // falls back to SystemDnsLookup.
                if (config is SelfBuildConfig) {
                    resolver = HttpDnsLookup(host, caches, config, reporter, filters)
                } else {
                    if (config is StandardConfig) {
                        resolver = DualHttpDnsLookup(host, caches, config, reporter, filters)
                    } else {
                        resolver = SystemDnsLookup(host, config, reporter, filters)
                    }
                }
                temp.add(resolver)
            }
            // The reporter's list is filled before any resolver starts, so every running resolver
            // can already see the full set of lookups.
            result.addAll(temp)
            // Resolvers are added to dest before they run, so the caller can reach them while they
            // are still running.
            dest?.addAll(result)
            for (resolver in result) {
                // Example thread name: resolving api.example.com with a config named cf gives
                // HttpDns_api.example.com_cf.
                runNamedTask(resolver, "HttpDns_" + resolver.domain + "_" + resolver.config.name)
            }
        }
    }

    @JvmField
    val resolverCache: DnsResolverCache = DnsResolverCache()

    init {
        // The map is replaced with a new empty one when each manager is created, so managers do
        // not share cached resolvers through it.
        this.resolverCache.resolverCache = HashMap<String, Array<BaseLookup>>()

    }
}
