/*
 * Starts the speed tests for an acceleration response without reconnecting and hands over a
 * SpeedTestLauncher. The launcher shares jobHolder, so the job it launches later becomes visible
 * to the caller.
 */
package app.boost2

import com.quameza.romsdk.internal.network.response.AccResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

suspend fun runSpeedTestCoroutine(
    scopeRef: CoroutineScope,
    sessionHost: SpeedTestRunner,
    accResult: AccResponse,
    jobHolder: Ref.ObjectRef<Job?>
): Any? {
    return sessionHost.runSpeedTests(
        response = accResult,
        reconnecting = false,
        onComplete = SpeedTestLauncher(jobHolder, scopeRef, accResult, sessionHost)
    )
}
