/*
 * Runs the log sender: after a short pause it reports the app launch, then forever takes queued
 * records and sends each one.
 */
package app.event

import kotlinx.coroutines.delay
import kotlin.math.min

internal suspend fun startLogSender(owner: EventReporter, launchTime: Long) {
    if (!EventRepo.initialized) owner.scope.l()
    delay(500)
    // A launch time later than now is clamped to now.
    val launchStamp = min(launchTime, System.currentTimeMillis())
    owner.sendEvent("FLERKEN_launch_app", tsMills = launchStamp)
    while (true) {
        with(owner.eventQueue.value.take()) {
            owner.sendEvent(name, params, tsMills)
        }
    }
}
