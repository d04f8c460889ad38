package app.vpn.bridge

import app.vpn.DividerCombineInterface

/**
 * The account-limit checker the netstack VPN polls while it runs (NetstackVpnService.checkLimit); the
 * app sets it (a DividerCombineInterfaceImpl) in the VPN process before the VPN starts.
 */
object VpnStartHooks {
    /**
     * While this is null, checkLimit only logs and returns, and no limit is polled.
     */
    @JvmField
    @Volatile
    var manager: DividerCombineInterface? = null
}
