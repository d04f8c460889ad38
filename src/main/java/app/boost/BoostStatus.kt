package app.boost

/** The game-boost VPN's state as the screens show it (ordinals 0 and 1 loading, 2 connected, 3 and 4 idle). */
enum class BoostStatus {
    /**
     * The ordinal grouping above depends on this order; append new states last.
     */
    VpnPreparing,
    VpnReloading,
    VpnStarted,
    VpnStopped,
    VpnStartFailed
}
