/*
 * Uncaught-exception handler that logs the full stack trace at level 6, then hands the crash to
 * the earlier handler if one was given.
 */
package app.bootstrap

import app.feedback4.AppLogger
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.Thread.UncaughtExceptionHandler

/**
 * 崩溃日志记录处理器
 */
class CrashLogHandler(private val defaultHandler: UncaughtExceptionHandler?) : UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        val sw = StringWriter()
        e.printStackTrace(PrintWriter(sw))
        AppLogger.Logger.LogTree.instance.log(6, sw.toString())
        defaultHandler?.uncaughtException(t, e)
    }
}
