/*
 * Asks the platform connectivity service which app uid owns a connection, given its local and
 * remote endpoints and an IP protocol number. This needs Android Q or later. The shared `cache`
 * sparse array is exposed to callers, but nothing here reads or writes it.
 */
package com.jalvenex.util

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.system.OsConstants
import android.util.SparseArray

import java.net.InetSocketAddress

@TargetApi(Build.VERSION_CODES.Q)
object ConnectionUtil {

    @JvmField
    val cache = SparseArray<String>()

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.Q)
    fun findOwnerUid(sourcePort: Int, destPort: Int, protocol: Int, sourceIp: String, originDestIp: String): Int {
        val connectivityManager = ContextUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // The owner lookup only takes TCP or UDP, so other protocols are mapped onto them
        val pt =
            when (protocol) {
                // ICMP is looked up as UDP and IPPROTO_IP (value 0) as TCP; any other protocol
                // number is passed through unchanged.
                OsConstants.IPPROTO_ICMP -> OsConstants.IPPROTO_UDP
                OsConstants.IPPROTO_IP -> OsConstants.IPPROTO_TCP
                else -> protocol
            }

        // getConnectionOwnerUid matches the protocol and both endpoints against open sockets. It
        // returns the owning uid, or the platform's invalid-uid value when nothing matches.
        return connectivityManager.getConnectionOwnerUid(pt, InetSocketAddress(sourceIp, sourcePort), InetSocketAddress(originDestIp, destPort))
    }
}
