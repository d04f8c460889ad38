package app.vpn.bridge

import app.vpn.DividerCombineInterfaceImpl

/**
 * The account-limit checker the netstack VPN polls while it runs (NetstackVpnService.checkLimit).
 */
object VpnStartHooks {
    @JvmField
    @Volatile
    var manager: DividerCombineInterfaceImpl? = null
}
