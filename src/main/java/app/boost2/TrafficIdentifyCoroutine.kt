/*
 * Folds a speed-test result into a traffic session. The session's minDelay keeps the lowest
 * average delay, and retries keeps the highest, seen for the host that its traffic result points
 * at.
 */
package app.boost2

import speedtest.CurveSpeedTestResult
import com.sybetro.model.TProxyTrafficIdentifyResult2

fun identifyTraffic(owner: TrafficSession, trafficList: ArrayList<CurveSpeedTestResult>) {
    val pingList: TProxyTrafficIdentifyResult2?
    if (owner.serverName != null) {
        // Only the first result with task tag 2 is used.
        val src = trafficList.firstOrNull { it.task.tag == 2 }

        if (src != null) {
            pingList = owner.trafficResult

            if (pingList != null) {
                try {
                    // Only a result whose destination host equals the traffic result's
                    // acceleration IP counts. Any exception here is printed and skipped, and
                    // averages are truncated to Int when stored.
                    if (src.task.dest.host == pingList.accResult.ip()) {
                        if (owner.minDelay > src.avgDelay) {
                            owner.minDelay = src.avgDelay.toInt()
                        }
                        if (owner.retries < src.avgDelay) {
                            owner.retries = src.avgDelay.toInt()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
