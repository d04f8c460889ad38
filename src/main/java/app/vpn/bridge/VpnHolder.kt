package app.vpn.bridge

import com.jalvenex.DividerLib

/**
 * The native engine of the running netstack VPN; set by VpnStartTask before startVpn and cleared
 * when the engine is stopped and dropped.
 */
object VpnHolder {
    /**
     * Copy this to a local before use, because another thread may clear it between the check and
     * the call.
     */
    @JvmField
    @Volatile
    var lib: DividerLib? = null
}
