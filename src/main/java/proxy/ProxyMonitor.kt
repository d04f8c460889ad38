package proxy

/**
 * The traffic monitor the host may set as GlobalConfigHolder.monitor. The divider tells it which
 * flow (local port, remote ip) it sends through which proxy address.
 */
interface ProxyMonitor {
    /** The flow goes through the tproxy at [proxyIp]. */
    fun n(port: Int, remoteIp: String, proxyIp: String)

    /** The flow goes through the sproxy at [proxyIp]. */
    fun m(port: Int, remoteIp: String, proxyIp: String)
}
