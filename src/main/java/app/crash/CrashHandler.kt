/*
 * Saves a crash report when any frame in an uncaught exception's cause chain passes
 * ReportSender.isCrashFrame, then hands the exception to the wrapped handler. sendCrashReports
 * later loads the saved reports, drops invalid ones, sorts them and uploads a batch.
 */
package app.crash

import app.boost.core2.DnsConfigHolder
import app.instrument.CrashFileFilter
import app.instrument.CrashReporter
import app.instrument.ReportSender
import app.media.MediaFileHelper
import app.sort.CrashSendCallback
import app.sort.CrashTimeComparator
import org.json.JSONArray

class CrashHandler(
    @JvmField val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    companion object {
        @JvmField
        var instance: CrashHandler? = null

        @JvmStatic
        fun sendCrashReports() {
            if (MediaFileHelper.isDisabled()) return
            // A missing crash directory gives an empty array, and upload still runs with an empty
            // batch.
            val inspector = ReportSender.crashDir()?.listFiles(CrashFileFilter()) ?: emptyArray()
            val list = inspector
                .map { CrashReporter.Builder.fromFile(it) }
                .filter { report -> report.isValid() }

            val reports = list
                .sortedWith(CrashTimeComparator(1))

            // Upload at most the first five reports
            val jsonArray = JSONArray()
            val limit = minOf(reports.size, 5)
            for (i in 0 until limit) {
                jsonArray.put(reports[i])
            }

            // The callback gets the full sorted list: with 8 valid reports, 5 are uploaded but all
            // 8 reach CrashSendCallback.
            ReportSender.upload("crash_reports", jsonArray, CrashSendCallback(reports, 1))
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        if (throwable != null) {
            var cause: Throwable? = throwable
            var lastCause: Throwable? = null

            // Walk the cause chain until one of its stack frames matches
            while (cause != null && cause !== lastCause) {
                // The matching cause only decides whether to save; the DNS hook and the report
                // both use the outermost throwable.
                val isAppFrame = cause.stackTrace.any { ReportSender.isCrashFrame(it) }
                if (isAppFrame) {
                    DnsConfigHolder.handleCrash(throwable)

                    CrashReporter.Builder.fromThrowable(throwable, CrashReporter.Type.CrashReport).save()
                    break
                }
                lastCause = cause
                cause = cause.cause
            }
        }

        // Runs whether or not a report was saved.
        defaultHandler?.uncaughtException(thread, throwable)
    }
}
