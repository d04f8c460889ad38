package vpn.socket

/** One running trace registered in VpnFdServer.sessions; stop ends it. */
interface VpnSession {
    /**
     * Both implementations here destroy the traceroute process and skip a null one.
     */
    fun stop()
}
