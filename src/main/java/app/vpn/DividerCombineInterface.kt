package app.vpn

/**
 * What the netstack VPN service asks of the app while it runs (VpnStartHooks.manager; the app's
 * implementation is DividerCombineInterfaceImpl).
 */
interface DividerCombineInterface {
    /** Called once the VPN has started, before the first [checkLimit]. */
    fun onVpnStarted()

    /**
     * One account-limit check: the pause in milliseconds before the next check, whether the account
     * may stay connected, and the reason (JSON of the limit reply) when it may not.
     */
    fun checkLimit(): Triple<Long, Boolean, String?>
}
