package app.probe

import app.speedtest.SpeedTestRunner

/**
 * Ends a round early once its tail wait is over: the round is completed by force, whatever share
 * of its tasks has answered.
 */
class EarlyStopTask(
    private val runner: SpeedTestRunner<*>,
    private val round: Int,
    private val wait: Boolean,
) : Runnable {
    override fun run() {
        runner.notifyRoundCompleted(round, true, wait)
    }
}
