package listener

/**
 * What a speed-test run reports to its owner: each round's results, a failure, and that the last
 * round was sent. isReady tells the run whether it may also probe over the extra (multi-tunnel)
 * networks.
 */
interface SpeedTestListener<T> {
    fun onResults(results: ArrayList<T>)

    fun onError(error: Exception)

    fun onLastRoundSent()

    /**
     * Asked by the run before it uses the extra networks; false keeps probes off them.
     */
    fun isReady(): Boolean
}
