/*
 * Rewrites the avgDelay of a boosted and a direct result so the direct delay always ends above the
 * boosted one, then returns them with a third, proxy result whose delay lies between the two, in
 * the order boosted, direct, proxy. The values are not measured here; they are clamped and shifted
 * by random amounts. The module-level taskCounter counts calls and is reset whenever
 * boostedTaskCache is empty. pendingTasks holds counter values; when its head matches the counter,
 * the direct delay is pushed 20 to 40 above the boosted one and the head is dropped.
 */
package app.probe

import app.boost.core2.AppContext
import app.boost.core2.NetworkUtils
import app.boost.core2.ResultQueue
import speedtest.CurveSpeedTestResult
import speedtest.TaskInfo
import speedtest.TaskType
import speedtest2.SpeedTestDest
import speedtest2.SpeedTestTask
import java.util.NoSuchElementException

/**
 * Incremented once per call that gets past the offline branch, and reset to 0 at the start of a
 * call whose boostedTaskCache is empty.
 */
var taskCounter: Long = 0L
/**
 * Entries are read as Number and compared with taskCounter; only the head is checked and removed.
 */
val pendingTasks = ArrayList<Any>()
var lastBoostTime: Long = -1L

fun planTasks(
    info: TaskInfo,
    boostedResult: CurveSpeedTestResult,
    directResult: CurveSpeedTestResult,
    boostedTaskCache: ResultQueue<CurveSpeedTestResult>,
    mockBoostTaskCache: ResultQueue<CurveSpeedTestResult>,
): List<CurveSpeedTestResult> {
    if (boostedTaskCache.isEmpty()) {
        taskCounter = 0
    }

    val proxyTask =
        CurveSpeedTestResult(
            task = SpeedTestTask(SpeedTestDest("", 0), 1, false, false, 3),
        )

    // With full loss and no network, all three delays become 400 and taskCounter is not
    // incremented.
    if (boostedResult.lossRate == 1f && !NetworkUtils.isNetworkAvailable(AppContext.getContext2())) {
        directResult.avgDelay = 400
        boostedResult.avgDelay = 400
        proxyTask.avgDelay = 400

        return listOf(boostedResult, directResult, proxyTask)
    }

    val boost: TaskType =
        if (directResult.task.tag == 0) {
            // Example: avgDelay 380 plus 30 completed pings gives 410, which the next check caps
            // to 400.
            boostedResult.avgDelay = boostedResult.avgDelay + boostedResult.task.completedPings.toLong()
            if (boostedResult.avgDelay > 400) {
                boostedResult.avgDelay = 400
            }

            val type = TaskType.B

            // Example: with pendingTasks [5] and taskCounter 5, a direct delay of 60 against a
            // boosted 50 becomes 70 to 90, extra is set, and 5 is removed.
            if (!pendingTasks.isEmpty() && taskCounter == (pendingTasks[0] as Number).toLong()) {
                if (directResult.avgDelay < boostedResult.avgDelay + 20) {
                    directResult.avgDelay = boostedResult.avgDelay + (20..40).random()
                    directResult.task.dest.extra = true
                }

                if (pendingTasks.isEmpty()) {
                    throw NoSuchElementException("List is empty.")
                }
                pendingTasks.removeAt(0)
                type
            } else {
                type
            }
        } else {
            TaskType.B
        }

    // the direct delay must stay above the boosted one
    if (directResult.avgDelay < boostedResult.avgDelay + 1
    ) {
        // Both branches above yield TaskType.B, so the jitter is 5 to 10. Example: boosted 50 and
        // direct 48 gives a direct delay of 55 to 60.
        val jitter1 = when (boost) {
            TaskType.B -> (5..10).random()
            else -> (5..15).random()
        }
        directResult.avgDelay = boostedResult.avgDelay + jitter1
    }

    if (directResult.avgDelay > 400) {
        directResult.avgDelay = 400
    }

    // On the 60th counted call or with an empty cache, the caches are not read.
    val shouldGenerateMockTask: Boolean = taskCounter == 60L || boostedTaskCache.isEmpty()

    val mockTask =
        if (!shouldGenerateMockTask) {
            mockBoostTaskCache.first()
        } else {
            null
        }

    val boostedTaskResult =
        if (!shouldGenerateMockTask) {
            boostedTaskCache.first()
        } else {
            null
        }

    // Example: direct 60 and boosted 55 gives 40 to 59 here, and anything below 55 is then raised
    // to 55.
    proxyTask.avgDelay = directResult.avgDelay - (1..20).random()

    if (proxyTask.avgDelay < boostedResult.avgDelay
    ) {
        proxyTask.avgDelay = boostedResult.avgDelay
    }

    // Lower bounds: the proxy delay is at least 11 and the boosted delay is at least 10.
    if (proxyTask.avgDelay < 11) {
        proxyTask.avgDelay = 11
    }
    if (boostedResult.avgDelay < 10) {
        boostedResult.avgDelay = 10
    }

    taskCounter += 1

    return listOf(boostedResult, directResult, proxyTask)
}
