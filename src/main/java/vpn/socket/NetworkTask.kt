package vpn.socket

import com.ps.booster.traceroute.TraceRoute
import java.io.File

/** Runs the traceroute executable to host with at most maxHop hops; its output is read from route.process. */
class NetworkTask(file: File, private val route: TraceRoute, host: String, maxHop: Int) : VpnSession {
    init {
        // -m caps the hop count; stderr joins stdout, so route.process carries all output.
        route.process = ProcessBuilder(file.absolutePath, "-m", maxHop.toString(), host).redirectErrorStream(true).start()
    }

    override fun stop() {
        route.process?.destroy()
    }
}
