package speedtest

/**
 * A listener of the boosted speed test, registered per game id in BoostSpeedTestManager:
 * onScanStarted gets each round's planned results (and, on joining, those collected so far),
 * onScanResults each round's raw results.
 */
interface ResultCallback {
    /**
     * The parameters are ArrayList, so an implementation may change the list it receives.
     */
    fun onScanStarted(results: ArrayList<CurveSpeedTestResult>)

    fun onScanResults(results: ArrayList<CurveSpeedTestResult>)

    fun onScanFinished(results: ArrayList<CurveSpeedTestResult>)
}
