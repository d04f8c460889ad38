package app.vpn.listener

import com.jalvenex.`DSL$HappyEyeballsEvent`
import zenviro.LogDispatcher

/**
 * Receives what the netstack engine reports besides the VPN state (DividerLib.onEventLogger).
 */
interface NativeListener {
    /** A happy-eyeballs race finished; it is logged. */
    fun onEvent(event: `DSL$HappyEyeballsEvent`) {
        // An implementer that overrides this replaces the log line rather than adding to it.
        LogDispatcher.log(
            4,
            "[HappyEyeballs] app(${event.appId}) v4(${event.proxyIpv4}) v6(${event.proxyIpv6}) final(${event.finalNetwork})"
        )
    }
}
