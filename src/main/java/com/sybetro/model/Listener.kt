/*
 * Callback contract for MainLink2 events: login with session and channel settings, reconnect, and
 * errors given as integer codes.
 */
package com.sybetro.model

interface Listener {
    fun onLogin(mainLink: MainLink2,
                sessionId: Long,
                tcpEncryptOn: Boolean,
                sharedKeySymbol: Char,
                gids: String,
                dualChannelOn: Boolean,
                tcpIpOverUdp: Boolean,
                mtu: Int)

    fun onReconnect(mainLink: MainLink2)

    fun onError(mainLink: MainLink2, error: Int)
}
