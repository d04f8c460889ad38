/*
 * Watches for this app's process being reported as not responding and sends one crash report per
 * distinct hang. reportAnr asks ActivityManager for processes in an error state and keeps only
 * NOT_RESPONDING entries with this process's uid. For each match, it captures the main thread's
 * current stack as a JSON array of frame strings and builds the report through CrashReporter.
 * lastStackTrace is shared between calls, so repeated polls during the same hang send the report
 * only once. Any throwable is handed to ExceptionReporter instead of reaching the caller.
 */
package app.crash2

import android.app.ActivityManager
import android.os.Looper
import android.os.Process
import app.instrument.CrashReporter
import app.instrument.ReportSender
import app.shield.ExceptionReporter
import org.json.JSONArray
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * 后台 ANR 检测器，使用 ActivityManager.getProcessesInErrorState
 * 检测 ANR，并使用 Looper/主线程堆栈上报。
 */
internal object AnrDetector2 {

    /**
     * Uid of the running process, used to drop error entries from other apps.
     */
    private val appUid = Process.myUid()
    @JvmField
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Last stack that was actually sent. It is written only after both skip checks pass.
     */
    private var lastStackTrace = ""

    @JvmField
    val instance = ZipLibraryExtractor()

    @JvmStatic
    fun reportAnr(manager: ActivityManager) {
        // Returns at once when ExceptionReporter.hasChecked is true for this class.
        if (ExceptionReporter.hasChecked(AnrDetector2::class.java)) return
        try {
            manager.getProcessesInErrorState()?.filter {
                it.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && it.uid == appUid
            }
                ?.forEach { info ->
                    val thread = Looper.getMainLooper().thread
                    // Each frame becomes one string in the array, for example
                    // ["a.B.run(B.java:10)", ...].
                    val stackTrace = (thread.stackTrace.map { entry -> entry.toString() })
                        .let { traces -> JSONArray().apply { traces.forEach { put(it) } } }.toString()
                    // An identical stack means the same hang is still in progress, so no new
                    // report is built.
                    if (stackTrace == lastStackTrace) return@forEach
                    if (!ReportSender.shouldReport(thread)) return@forEach
                    lastStackTrace = stackTrace
                    CrashReporter.ReportBuilder.newReport(
                        info.shortMsg,
                        stackTrace
                    ).send()
                }
        } catch (e: Throwable) {
            ExceptionReporter.report(e, AnrDetector2::class.java)
        }
    }

}
