/*
 * Pairs one speed test's per-server echo results with a ConfigState.
 */
package app.boost2

import com.sybetro.task.AccEchoResult
import java.util.ArrayList

data class BoostSpeedTestResults(
    val results: ArrayList<AccEchoResult>,
    val extras: ConfigState,
)
