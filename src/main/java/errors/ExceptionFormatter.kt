package errors

import android.util.Log

/** Formats an exception for the log: its stack trace as text. */
object ExceptionFormatter {
    /**
     * Gives an empty string for null and for UnknownHostException causes.
     */
    @JvmStatic
    fun format(e: Throwable?): String = Log.getStackTraceString(e)
}
