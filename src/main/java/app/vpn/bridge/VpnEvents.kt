package app.vpn.bridge

import app.vpn.VpnListener

/**
 * In-process hook of the netstack VPN: DividerLib tells [startListener] when the engine first starts.
 */
object VpnEvents {
    /**
     * Volatile so a listener set on one thread is seen by another thread that reads it.
     */
    @JvmField
    @Volatile
    var startListener: VpnListener? = null
}
