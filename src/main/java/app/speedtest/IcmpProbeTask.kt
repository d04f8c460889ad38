/*
 * Opens the ICMP echo sockets a speed test needs before it sends probes. If any task targets IPv4,
 * one IPv4 socket is opened; the first IPv6 task triggers one IPv6 socket. Each socket starts at
 * sequence 1, is opened in multi-tunnel mode if any task supports that, and is stored on the
 * runner.
 */
package app.speedtest

import android.system.OsConstants
import app.probe.PingV4Packet
import app.probe.PingV6Packet
import com.ps.speedometer.model.BaseResult
import speedtest2.IpVersion
import speedtest2.SpeedTestTask
import speedtest2.TestConfig

class IcmpProbeTask<T : BaseResult>(protocol: Int, config: TestConfig, resultClass: Class<T>) : SpeedTestRunner<T>(protocol, config, resultClass) {

    override fun sendTasks(tasks: Set<SpeedTestTask>): Boolean {
        var canSend = false
        if (tasks.any { it.dest.addressFamily == IpVersion.IPV4 }) {
            val socket = PingV4Packet(OsConstants.IPPROTO_ICMP, config)
            socket.sequence = 1
            // At this point canSend reflects only the IPv4 open; with no IPv4 task it stays false,
            // and the IPv6 branch alone decides.
            canSend = socket.openSockets(tasks.any { it.supportMultiTunnel })
            ipv4Socket = socket
        }
        tasks.forEach { task ->
            if (task.dest.addressFamily == IpVersion.IPV6) {
                val socket = PingV6Packet(OsConstants.IPPROTO_ICMPV6, config)
                socket.sequence = 1
                // When both families are present, the result requires both the IPv4 and the IPv6
                // open to succeed.
                canSend = socket.openSockets(tasks.any { it.supportMultiTunnel }) &&
                    (canSend || tasks.none { it.dest.addressFamily == IpVersion.IPV4 })
                ipv6Socket = socket
                // Returning at the first IPv6 task means one IPv6 socket serves every IPv6 task in
                // the set.
                return canSend
            }
        }
        return canSend
    }
}
