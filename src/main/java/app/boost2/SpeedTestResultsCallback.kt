package app.boost2

import speedtest.CurveSpeedTestResult
import speedtest.ResultCallback
import java.util.ArrayList

/**
 * The tproxy session's listener of the boosted speed test (TrafficSession.tracker): each round's
 * results go to the traffic identification of [owner].
 */
class SpeedTestResultsCallback(val owner: TrafficSession) : ResultCallback {

    override fun onScanStarted(results: ArrayList<CurveSpeedTestResult>) {
    }

    override fun onScanResults(results: ArrayList<CurveSpeedTestResult>) {
        identifyTraffic(owner, results)
    }

    override fun onScanFinished(results: ArrayList<CurveSpeedTestResult>) {
    }
}
