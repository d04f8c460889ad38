/*
 * Compares crash reports or files for sorting, with the mode fixed by type at construction. Types
 * 0 and 1 put the newest timestamp first, and any other type puts the oldest file first.
 */
package app.crash2

import app.instrument.CrashReporter
import app.shield.ExceptionReporter
import java.io.File

internal class ReportComparator(private val type: Int) : Comparator<Any> {

    override fun compare(
        lhs: Any,
        rhs: Any
    ): Int {
        // For timestamps 5 and 9, rhs.compareTo(lhs) compares 9 with 5 and gives a positive
        // result, so 9 sorts ahead of 5.
        when (type) {
            0 -> {
                val lhsItem = lhs as CrashReporter
                val rhsItem = rhs as CrashReporter
                // Mode 0 adds the hasChecked guard and returns 0 on any throwable. Mode 1 has no
                // such protection.
                if (ExceptionReporter.hasChecked(ReportHandler::class.java)) return 0
                return try {
                    // A report whose timestamp is null is ordered ahead of the other report.
                    val lhsTime = lhsItem.timestamp ?: return -1
                    val rhsTime = rhsItem.timestamp ?: return 1
                    rhsTime.compareTo(lhsTime)
                } catch (e: Throwable) {
                    ExceptionReporter.report(e, ReportHandler::class.java)
                    0
                }
            }
            1 -> {
                val lhsItem = lhs as CrashReporter
                val rhsItem = rhs as CrashReporter
                val lhsTime = lhsItem.timestamp ?: return -1
                val rhsTime = rhsItem.timestamp ?: return 1
                return rhsTime.compareTo(lhsTime)
            }
            else -> {
                val lhsFile = lhs as File
                val rhsFile = rhs as File
                return lhsFile.lastModified().compareTo(rhsFile.lastModified())
            }
        }
    }
}
