/*
 * A suspending wrapper that hands the list straight to SpeedTestHelper.startSpeedTestInternal.
 */
package app.network2

import com.jalvenex.model.PingTask

suspend fun speedTestHelperspeedTestResultSuspend(speedList: ArrayList<PingTask>) {
    SpeedTestHelper.startSpeedTestInternal(speedList)
}
