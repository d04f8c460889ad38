/*
 * Maps a connection's addresses, ports and protocol to the owning app UID, and maps a UID to its
 * package name, caching both in memory. findUidForConnection first scans connectionCache and only
 * asks ConnectivityManager on a miss. It then stores the answer with the GameId held in
 * gameIdByUid for that UID. The shown code reads and writes these collections without locking.
 */
package app.prefs3

import android.content.Context
import android.net.ConnectivityManager
import android.system.OsConstants
import android.util.SparseArray
import app.boost.core2.AppContext
import com.sybetro.model.GameId
import com.sybetro.model.UidCacheEntry
import java.net.InetSocketAddress

object UidResolver {
    val records = ArrayList<Any>()

    /** UID → 包名缓存。 */
    val packageNameCache = LinkedHashMap<Int, String>()

    /** UID → GameId，用于填充新建的 [UidCacheEntry]。 */
    val gameIdByUid = SparseArray<GameId?>()

    /** 已解析连接的 UID 缓存。 */
    val connectionCache = ArrayList<UidCacheEntry>()

    val connectionSet = LinkedHashSet<Any>()

    /**
     * The "UNKNOWN" fallback is cached too, so a UID without a name is not looked up again.
     */
    fun getPackageNameForUid(uid: Int): String =
        packageNameCache.getOrPut(uid) {
            AppContext.getContext2().packageManager.getNameForUid(uid) ?: "UNKNOWN"
        }

    fun findUidForConnection(sourceIp: String, sourcePort: Int, originDestIp: String, destPort: Int, ipVersion: Int, protocol: Int): Int {
        var uid = connectionCache.firstOrNull { it.isSameConnection(sourceIp, sourcePort, originDestIp, destPort, ipVersion, protocol) }?.uid
        if (uid == null) {
            val connectivityManager = AppContext.getContext2().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // ConnectivityManager expects IPPROTO_TCP/UDP: IPPROTO_IP is looked up as TCP and IPPROTO_ICMP as UDP.
            val protocolForConnectivityManager = when (protocol) {
                OsConstants.IPPROTO_IP -> OsConstants.IPPROTO_TCP
                OsConstants.IPPROTO_ICMP -> OsConstants.IPPROTO_UDP
                else -> protocol
            }
            uid = connectivityManager.getConnectionOwnerUid(
                protocolForConnectivityManager,
                InetSocketAddress(sourceIp, sourcePort),
                InetSocketAddress(originDestIp, destPort)
            )

            // The entry stores the caller's protocol rather than the mapped one, so later lookups
            // match on the same value. A UID missing from gameIdByUid stores null.
            connectionCache.add(UidCacheEntry(sourceIp, sourcePort, originDestIp, null, destPort, ipVersion, protocol, uid, gameIdByUid.get(uid)))
        }
        return uid
    }
}
