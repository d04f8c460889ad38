/*
 * Holds the settings of one main-link session and keeps separate reconnect budgets for IPv4 and
 * IPv6 in two ReconnectInfo objects. The ip6Enabled flag picks which family canReconnect checks
 * and which one notifyConnect charges, so it must be set before those calls. notifyReconnect may
 * charge both families, and resetConnectInfo clears both.
 */
package com.sybetro.model

import app.feedback.Logger

internal data class MainLinkInfo(
    var sessionID: Long,
    val account: Account, val acc: Acc, val gid: GameId,
    var ip6Enabled: Boolean,
    var ip6Available: Boolean,
    var dualChannel: Boolean,
    var tcpipOverUdp: Boolean,
    var encrypt: Boolean,
    val tunMTU: Int,
    val pseudoBoost: Boolean,
    val remoteSmartBoostEnabled: Boolean,
    val smartBoost: Boolean,
    var useTLS: Boolean,
    val loginTimeout: Long,
    val connectTimeout: Int,
    val keepAliveTimeoutLocked: Long,
    val keepAliveTimeoutUnlock: Long,
    private val reconnectLimitPerFamily: Int,
    var debugV4ConnectFailedTimes: Int = 0,
    var debugV6ConnectFailedTimes: Int = 0,
    var debugV4AuthFailedTimes: Int = 0,
    var debugV6AuthFailedTimes: Int = 0
) {
    /**
     * IPv4 always gets the full per-family limit, whatever ip6Available says.
     */
    val ip4ReconnectInfo = ReconnectInfo(reconnectLimitPerFamily)

    // Without IPv6 available, the IPv6 family gets no reconnect attempts
    val ip6ReconnectInfo = ReconnectInfo(if (ip6Available) reconnectLimitPerFamily else 0)

    fun canReconnect(): Boolean {
        Logger.log("CORE", "canReconnect ip6 $ip6Enabled $ip6ReconnectInfo")
        Logger.log("CORE", "canReconnect ip4 $ip6Enabled $ip4ReconnectInfo")
        // Only the family that ip6Enabled currently selects decides the answer. The other family's
        // budget is ignored.
        return if (ip6Enabled) {
            ip6ReconnectInfo.canReconnect()
        } else {
            ip4ReconnectInfo.canReconnect()
        }
    }

    fun notifyConnect() {
        if (ip6Enabled) {
            ip6ReconnectInfo.recordConnect()
        } else {
            ip4ReconnectInfo.recordConnect()
        }
    }

    /**
     * A reconnect is counted only when the address family changed. After a failure only the
     * current family is charged; otherwise both families are charged.
     */
    fun notifyReconnect(isPreviousFailed: Boolean, isFamilyChanged: Boolean) {
        if (!isFamilyChanged) {
            return
        }
        if (isPreviousFailed) {
            if (ip6Enabled) {
                ip6ReconnectInfo.recordReconnect()
            } else {
                ip4ReconnectInfo.recordReconnect()
            }
        } else {
            ip4ReconnectInfo.recordReconnect()
            ip6ReconnectInfo.recordReconnect()
        }
    }

    fun resetConnectInfo() {
        ip4ReconnectInfo.resetReconnectTimes()
        ip6ReconnectInfo.resetReconnectTimes()
    }
}
