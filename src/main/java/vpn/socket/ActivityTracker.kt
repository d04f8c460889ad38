package vpn.socket

import com.ps.booster.traceroute.TraceRoute
import java.io.File

/** Runs the traceroute executable to host in the given mode (ICMP adds -I); its output is read from route.process. */
class ActivityTracker(mode: TraceMode, file: File, host: String, private val route: TraceRoute) : VpnSession {
    init {
        val command = if (mode == TraceMode.ICMP) listOf(file.absolutePath, "-I", host) else listOf(file.absolutePath, host)
        // stderr is merged into stdout, so route.process yields all output on one stream.
        route.process = ProcessBuilder(command).redirectErrorStream(true).start()
    }

    override fun stop() {
        route.process?.destroy()
    }
}
