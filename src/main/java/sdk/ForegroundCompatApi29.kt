package sdk

/** Connection state of the ROM-SDK VPN service's foreground notification (order used by SdkVpnService). */
enum class ForegroundCompatApi29 {
    /**
     * Ordinals follow declaration order, so do not reorder these states.
     */
    CONNECTING, CONNECTED, RECONNECTING
}
