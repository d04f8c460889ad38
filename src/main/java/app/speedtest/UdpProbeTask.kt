/*
 * Opens the UDP sockets a speed test needs before it sends probes. One IPv4 socket is opened if
 * any task targets IPv4, and one IPv6 socket is opened for the first task that needs it. Each
 * socket is opened in multi-tunnel mode if any task supports that, and is stored on the runner.
 */
package app.speedtest

import android.system.OsConstants
import app.probe.UdpV4Packet
import app.probe.UdpV6Packet
import com.ps.speedometer.model.BaseResult
import speedtest.CurveSpeedTestDest
import speedtest2.IpVersion
import speedtest2.SpeedTestTask
import speedtest2.TestConfig

class UdpProbeTask<T : BaseResult>(config: TestConfig, clazz: Class<T>) : SpeedTestRunner<T>(OsConstants.IPPROTO_UDP, config, clazz) {

    override fun sendTasks(tasks: Set<SpeedTestTask>): Boolean {
        var canSend = false
        if (tasks.any { it.dest.addressFamily == IpVersion.IPV4 }) {
            val socket = UdpV4Packet(config)
            canSend = socket.openSockets(tasks.any { it.supportMultiTunnel })
            ipv4Socket = socket
        }
        for (task in tasks) {
            val dest = task.dest
            // A CurveSpeedTestDest with a non-empty domain name gets the IPv6 socket even when its
            // address family is IPv4.
            if (dest.addressFamily == IpVersion.IPV6 || (dest is CurveSpeedTestDest && dest.domainName.isNotEmpty())) {
                val socket = UdpV6Packet(config)
                // When both families are present, the result requires both the IPv4 and the IPv6
                // open to succeed.
                canSend = socket.openSockets(tasks.any { it.supportMultiTunnel }) &&
                    (canSend || tasks.none { it.dest.addressFamily == IpVersion.IPV4 })
                ipv6Socket = socket
                // Returning at the first qualifying task means one IPv6 socket serves all such
                // tasks.
                return canSend
            }
        }
        return canSend
    }
}
