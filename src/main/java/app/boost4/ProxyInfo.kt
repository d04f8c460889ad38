/*
 * Holds the settings of one acceleration proxy endpoint: addresses, ports, credentials, keys,
 * channel and traffic flags, MTU and MSS. Every field is mutable and defaults to an empty string,
 * zero or false.
 */
package app.boost4

/**
 * As a data class, its equality and copy() cover all twenty fields.
 */
data class ProxyInfo(
        var accIP: String = "",
        var accIP6: String = "",
        var accPort: Int = 0,
        var accTlsPort: Int = 0,
        var netaskPort: Int = 0,
        var mobileAccIP: String = "",
        var mobileAccIP6: String = "",
        var username: String = "",
        var password: String = "",
        var obfsKey: String = "",
        var dualChannel: Boolean = false,
        var remoteDualChannel: Boolean = false,
        var supportDualIpProtoChannel: Boolean = false,
        var tcpIpOverUdp: Boolean = false,
        var sensitiveTraffic: Boolean = false,
        var aesGcmPwd: String = "",
        var sproxyMTU: Int = 0,
        var mss: Int = 0,
        var rulesId: String = "",
        var notifyInstantDrop: Boolean = false
)
