/*
 * An OkHttp Dns that picks a source for each host. If LocalProxyManager2's lock reports allocated
 * IPs for the host, they are used directly. If it reports an empty list, the system resolver
 * answers. If it reports null, the host may first be renamed by customLookup.
 * ProxyDnsUtils.isPolluted then chooses between the system resolver and ProxyDnsUtils.helper. A
 * helper result naming only a domain is resolved again by the system. Resolver
 * NullPointerExceptions are rethrown as UnknownHostException, so OkHttp sees an ordinary lookup
 * failure.
 */
package app.callbacks

import okhttp3.Dns
import app.measurement.CommonUtils
import app.proxy2.LocalProxyManager2
import net.zalrorix.IpListResult
import net.zalrorix.SingleAddressResult
import java.net.InetAddress
import java.net.UnknownHostException

class OkHttpDnsResolver : Dns {

    companion object {
        /**
         * One instance is created on first use under a lock and shared by all callers.
         */
        val shared by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OkHttpDnsResolver() }
    }

    /**
     * Returns a replacement host name; null keeps the original.
     */
    var customLookup: ((String) -> String?)? = null

    override fun lookup(s: String): List<InetAddress> {

        var realDomain = s
        //首先查本地hosts的ip，如果没有在根据后面的逻辑走

        val lookupHosts = LocalProxyManager2.syncLock.getAllocatedIps(s)
        // Null means no local entry and falls through to the proxy path below. Empty means the
        // host is known locally but has no IPs, so the system resolver answers.
        val localAddrs = if (lookupHosts == null) {
            null
        } else if (lookupHosts.isNotEmpty()) {
            lookupHosts.map {
                InetAddress.getByName(it)
            }
        } else {
            // The host is renamed before the system resolver runs. For example, "a.com" mapped to
            // "b.com" resolves b.com.
            customLookup?.invoke(realDomain)?.let {
                realDomain = it
            }

            try {
                InetAddress.getAllByName(realDomain).asList()
            } catch (e: NullPointerException) {
                val exception = UnknownHostException("Broken system behaviour for dns lookup of " + realDomain)
                exception.initCause(e)
                throw exception
            }.let {

                CommonUtils.sharedDispatcher?.debug(tag = "OkHttpDns",
                        text = "$realDomain CnameTesting, use system dns for $realDomain, system dns result: $it")

                return@let it
            }
        }

        if (localAddrs != null) {
            return localAddrs
        } else {
            // Only the null-entry path reaches here, so the rename happens once per call.
            customLookup?.invoke(realDomain)?.let {
                realDomain = it
            }

            if (realDomain != s) {
                CommonUtils.sharedDispatcher?.debug(tag = "OkHttpDns",
                        text = "use new domain($realDomain) caused by no sni")
            }

            // True sends the name to the system resolver; false goes to the dynamic DNS proxy.
            if (ProxyDnsUtils.isPolluted(realDomain)) {
                return try {
                    InetAddress.getAllByName(realDomain).asList()
                } catch (e: NullPointerException) {
                    val exception = UnknownHostException("Broken system behaviour for dns lookup of " + realDomain)
                    exception.initCause(e)
                    throw exception
                }.also {

                    CommonUtils.sharedDispatcher?.debug(tag = "OkHttpDns", text = "use system dns: $realDomain(${it.joinToString {
                        it.hostAddress
                    }})")
                }
            } else {
                CommonUtils.sharedDispatcher?.info(tag = "OkHttpDns", text = "use dns proxy: $realDomain")

                //直接通过dns动态代理获取dns记录
                val dnsProxyResult = ProxyDnsUtils.helper.lookupDomain(realDomain)

                // The helper's result type decides how addresses are produced.
                return when (dnsProxyResult) {

                //如果实在获取不到dns解析记录那么就查询系统的dns
                    is SingleAddressResult -> dnsProxyResult.domain?.let { addr ->
                        val alternativeAddresses = try {
                            // Resolves the domain the helper returned, which may differ from
                            // realDomain. A null domain raises UnknownHostException instead.
                            InetAddress.getAllByName(addr).asList()
                        } catch (e: NullPointerException) {
                            val exception = UnknownHostException("Broken system behaviour for dns lookup of " + addr)
                            exception.initCause(e)
                            throw exception
                        }

                        CommonUtils.sharedDispatcher?.warning(tag = "OkHttpDns", text = "$realDomain use dns proxy failed, use system dns for $addr, system dns result: $alternativeAddresses")
                        alternativeAddresses
                    }
                        ?: throw UnknownHostException("Broken system behaviour for dns lookup of " + realDomain)

                //如果使用远端的动态代理，那么就使用新的dns记录连接服务器
                    is IpListResult -> {

                        CommonUtils.sharedDispatcher?.info(tag = "OkHttpDns", text = "$realDomain use dns proxy success, http dns result: ${dnsProxyResult.ips}($realDomain) ${dnsProxyResult.source}")

                        // Each returned address string is parsed; a SecurityException becomes
                        // UnknownHostException.
                        val l = try {
                            dnsProxyResult.addresses.map {
                                InetAddress.getByName(it)
                            }
                        } catch (se: SecurityException) {
                            throw UnknownHostException("InetAddress.getByName failed ${dnsProxyResult.ips}")
                        }

                        l
                    }
                }
            }
        }
    }
}
