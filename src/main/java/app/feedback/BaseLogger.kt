/*
 * Base for loggers that write on a background thread: each message is echoed to logcat and then
 * queued to a handler bound to a lazily started thread named after the logger.
 */
package app.feedback

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import app.logging2.LogWriteHandler
import java.io.File

abstract class BaseLogger(val name: String) {

    val workerThread: Lazy<Any?> = lazy { HandlerThread(name).apply { start() } }

    /**
     * Reading handler.value also forces workerThread, so the thread starts on first use.
     */
    val handler: Lazy<Any?> = lazy { LogWriteHandler(this, (workerThread.value as HandlerThread).looper) }

    var caching = false

    abstract fun getLogDirectory(): File?

    open fun formatLog(log: String): String = log

    abstract fun uploadPending(o: Any?)

    fun log(log: String) {
        if (!FeedbackConfigHolder.debugMode) {
            val logName = (workerThread.value as HandlerThread).name
            // Logcat output is split into 4000-character pieces, e.g. 9000 characters log as 4000,
            // 4000 and 1000.
            if (log.length > 4000) {
                log.chunked(4000).forEach { chunk ->
                    Log.d(logName, chunk)
                }
            } else {
                Log.d(logName, log)
            }
        }
        val logHandler = handler.value as Handler
        logHandler.sendMessage(logHandler.obtainMessage(0, log))
    }
}
