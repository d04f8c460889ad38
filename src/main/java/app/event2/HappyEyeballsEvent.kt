/*
 * Turns a happy-eyeballs result into a Breadcrumb of the given type, copying its proxy addresses,
 * per-family connection flags, durations and final network under fixed keys.
 */
package app.event2

import app.analytics2.Breadcrumb
import com.jalvenex.`DSL$HappyEyeballsEvent`

class HappyEyeballsEvent(
    val happyEyeBall: `DSL$HappyEyeballsEvent`,
    type: String
) : Breadcrumb(
    type,
    arrayOf(
        "proxy_ipv4" to happyEyeBall.proxyIpv4,
        "proxy_ipv6" to happyEyeBall.proxyIpv6,
        "ipv4_connected" to happyEyeBall.ipv4Connected,
        "ipv6_connected" to happyEyeBall.ipv6Connected,
        "final_network" to happyEyeBall.finalNetwork,
        "ipv4_duration" to happyEyeBall.ipv4Duration,
        "ipv6_duration" to happyEyeBall.ipv6Duration
    ),
    true,
    false
)
