// Stand-in for the network monitor library com.ps.network2 (not served): the network kinds it
// monitors, named as app's network.NetworkType2.
package com.ps.network2.model

enum class NetworkType {
    DEFAULT,
    WIFI,
    MOBILE,
    WIFI2,
    IPV6,
    SYSTEM_CALL,
    VPN,
    OTHER,
}
