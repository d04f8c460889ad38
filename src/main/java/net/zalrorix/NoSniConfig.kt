/*
 * Maps hosts to CNames for no-SNI use and tracks in-use hosts per uuid. The mutable set and maps
 * are guarded by the instance lock, while the constructor collections are concurrent types read
 * without it.
 */
package net.zalrorix

import app.callbacks.ProxyDnsUtils
import app.feedback.Logger
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal data class NoSniConfig(
    val supportNoSniHosts: CopyOnWriteArrayList<String>,
    val noSniHostCNameMap: ConcurrentHashMap<String, String>
) {
    // noSniHosts / uuidToHost 只在 synchronized(this) 下读写
    val noSniHosts: LinkedHashSet<String> = LinkedHashSet()
    val uuidToHost: LinkedHashMap<String, String> = LinkedHashMap()

    /**
     * Created empty on first access. Excluded hosts bypass the CName mapping and fail both the
     * enable and usage checks.
     */
    private val excludedHosts: Lazy<Set<String>> = lazy { LinkedHashSet<String>() }

    /**
     * 按 noSniHostCNameMap 把 host 映射为对应的 CName，无映射时返回原 host。
     */
    fun resolveHost(hostname: String): String {
        synchronized(this) {
            if (!excludedHosts.value.contains(hostname)) {
                isHostExcluded(hostname)
                try {
                    // Example: with an entry a.com→cdn.a.com, a.com resolves to cdn.a.com, while
                    // b.com with no entry stays b.com.
                    return noSniHostCNameMap[hostname] ?: hostname
                } catch (e: UnknownHostException) {
                    Logger.d("NoSniConfig", "Failed to get host address for host: $hostname")
                    e.printStackTrace()
                }
            }
            return hostname
        }
    }

    @Synchronized
    fun releaseHost(host: String?, uuid: String) {
        // The host leaves noSniHosts only if it matches the uuid's stored host and the map is then
        // empty of all uuids, so with two uuids registered the first release keeps it.
        if (host != null && host == uuidToHost.remove(uuid)) {
            if (uuidToHost.isEmpty()) {
                noSniHosts.remove(host)
            }
        }
    }

    /**
     * Null, unlisted or excluded hosts give false.
     */
    fun enableNoSni(host: String?): Boolean {
        if (!excludedHosts.value.contains(host) && host != null &&
            supportNoSniHosts.contains(host)
        ) {
            ProxyDnsUtils.isPolluted(host)
            return true
        }
        return false
    }

    /**
     * List order follows ConcurrentHashMap iteration, which is unspecified.
     */
    fun getCNameList(): ArrayList<String> {
        val list = ArrayList<String>(noSniHostCNameMap.size)
        for ((_, value) in noSniHostCNameMap) {
            list.add(value)
        }
        return list
    }

    fun getHostNameList(): ArrayList<String> {
        val list = ArrayList<String>(noSniHostCNameMap.size)
        for ((key) in noSniHostCNameMap) {
            list.add(key)
        }
        return list
    }

    // 计入固定的 forceEnable=true 与 noSniTrustLevel=2
    override fun hashCode(): Int {
        return ((supportNoSniHosts.hashCode() * 31 + noSniHostCNameMap.hashCode()) * 31 + 1231) * 31 + 2
    }

    override fun toString(): String {
        return "NoSniConfig(supportNoSniHosts=$supportNoSniHosts, noSniHostCNameMap=$noSniHostCNameMap" +
            ", forceEnable=true, noSniTrustLevel=2)"
    }

    companion object {
        @JvmStatic
        fun NoSniConfig.isHostExcluded(host: String): Boolean {
            synchronized(this) {
                if (!excludedHosts.value.contains(host)) {
                    return noSniHosts.contains(host)
                }
            }
            return false
        }
    }
}
