package app.boost2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope

import com.sybetro.task.AccEchoResult
import kotlinx.coroutines.launch
import speedtest.ResultCallback
import java.util.ArrayList

class SpeedTestResultsCallback(val owner: TrafficSession) : ResultCallback {

    override fun onResultsReady(result: ArrayList<AccEchoResult>) {
        // Runs off the caller's thread; extras are read inside the coroutine, at the time it runs,
        // not when results arrive.
        GlobalScope.launch(Dispatchers.Default) {
            val extras = owner.extras
            // The report is only logged; building it before processing keeps the log independent
            // of what processing does to the list.
            SpeedTestReportBuilder(result, false).build()
            owner.processSpeedTestResults(result, extras)
        }
    }

    override fun onResultsUpdated(result: ArrayList<AccEchoResult>) {
    }

    override fun onResultsFailed(result: ArrayList<AccEchoResult>) {
    }
}
