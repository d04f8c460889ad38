/*
 * A VpnState that carries only its state, with no error details.
 */
package com.sybetro.model

class VpnProcessState(
    override val state: State
) : VpnState()
