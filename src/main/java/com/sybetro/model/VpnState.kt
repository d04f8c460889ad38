/*
 * Sealed base for VPN states; each concrete subclass supplies a State.
 */
package com.sybetro.model

sealed class VpnState {
    abstract val state : State
}
