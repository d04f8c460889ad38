/*
 * Handles the result of a GraphRequest that uploaded validReports. It deletes every listed report
 * through ReportSender only when response.c is null and response.d holds a true "success" value.
 */
package app.crash2

import app.instrument.CrashReporter
import app.instrument.ReportSender
import app.shield.ExceptionReporter
import com.facebook.GraphRequest
import org.json.JSONException
import y2.u_2

internal class ReportUploadCallback(private val validReports: List<CrashReporter>, private val type: Int) : GraphRequest.b_2 {

    override fun b(response: u_2) {
        when (type) {
            0 -> {
                val validReports = validReports
                // Mode 0 exits early when ExceptionReporter.hasChecked is true. It also forwards
                // any other throwable to ExceptionReporter, while the else branch handles only
                // JSONException.
                if (ExceptionReporter.hasChecked(ReportHandler::class.java)) return
                try {
                    try {
                        if (response.c == null &&
                            response.d?.getBoolean("success") == true
                        ) {
                            // Deletion happens only after a confirmed upload, so reports stay on
                            // disk for a later attempt when the flag is false or missing.
                            for (report in validReports) {
                                ReportSender.delete(report.name)
                            }
                        }
                    } catch (e: JSONException) {
                        // no-op
                    }
                } catch (e: Throwable) {
                    ExceptionReporter.report(e, ReportHandler::class.java)
                }
            }
            else -> {
                val validReports = validReports
                try {
                    if (response.c == null &&
                        response.d?.getBoolean("success") == true
                    ) {
                        for (report in validReports) {
                            ReportSender.delete(report.name)
                        }
                    }
                } catch (e: JSONException) {
                    // no-op
                }
            }
        }
    }
}
