/*
 * Mirrors log text to logcat in debug builds and appends every message, prefixed with a timestamp,
 * to a log file on a background HandlerThread named by the tag. The handler writes to the newest
 * log file or starts a new one. A failed attempt is sent again up to two more times, one second
 * apart. Subclasses must also be AppLogger, which supplies the directory, the file list and new
 * file names.
 */
package app.analytics2

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import app.feedback4.AppLogger
import io.sentry.SentryLevel
import io.sentry.android.core.SentryLogcatAdapter
import com.jalvevio.BuildConfig
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

abstract class FileLogger(tag: String) {

    /**
     * True for every build type except release, and it gates only the logcat copy, not the file
     * write.
     */
    val isDebug: Boolean = BuildConfig.BUILD_TYPE != "release"
    val dateFormat = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("GMT+08")
    }
    /**
     * Started during construction so its looper exists when the handler below is built, since
     * initializers run in order.
     */
    val thread = HandlerThread(tag).apply { start() }
    val handler: Handler = object : Handler(thread.looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                val data = msg.obj as LogData
                val line = dateFormat.format(data.time) + data.log
                // Throws ClassCastException unless the concrete subclass is an AppLogger.
                val logger = this@FileLogger as AppLogger
                val dir = logger.logDir
                val file = if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        null
                    } else logger.nextLogFile(dir)
                } else {
                    val logFiles = logger.listLogFiles()
                    val last = if (logFiles == null || logFiles.isEmpty()) {
                        null
                    } else logFiles[logFiles.size - 1]
                    (if (last == null || last.length() >= 2097152L) {
                        null
                    } else last) ?: logger.nextLogFile(dir)
                }
                if (file == null) {
                    Exception("${thread.name} logFile is null").printStackTrace()
                } else {
                    var exception: IOException? = null
                    var writer: FileWriter? = null
                    try {
                        writer = FileWriter(file, true)
                        writer.append(line).append('\n')
                        writer.flush()
                    } catch (e: IOException) {
                        exception = e
                    } finally {
                        try {
                            writer?.close()
                        } catch (e: IOException) {
                            // A failed close also counts as a failed attempt.
                            exception = e
                        }
                    }
                    // Only a failed write is retried
                    if (exception == null) return
                    exception.printStackTrace()
                }
                // arg1 counts retries from 0, so a message gets at most three attempts; a copy is
                // sent because the looper recycles msg after this call.
                if (msg.arg1 < 2) {
                    val delayedMsg = Message.obtain(msg)
                    delayedMsg.arg1 += 1
                    handler.sendMessageDelayed(delayedMsg, 1000L)
                }
            }
        }
    }

    fun log(priority: Int, log: String) {
        if (isDebug) {
            val tag = thread.name
            val length = log.length
            if (length > 0) {
                var start = 0
                while (true) {
                    // Splits into pieces of 3000 characters, so a 7000-character log goes out as
                    // 0-3000, 3000-6000 and 6000-7000.
                    val end = Math.min(start + 3000, length)
                    log.substring(start, end).let {
                        // Values 4 to 7 are android.util.Log's INFO, WARN, ERROR and ASSERT, and
                        // any other priority skips logcat.
                        when (priority) {
                            6 -> {
                                SentryLogcatAdapter.e(tag, it)
                                it
                            }
                            5 -> {
                                SentryLogcatAdapter.w(tag, it)
                                it
                            }
                            4 -> {
                                Log.i(tag, it)
                                it
                            }
                            7 -> {
                                SentryLogcatAdapter.wtf(tag, it)
                                it
                            }
                            else -> it
                        }
                    }
                    if (end == length) break
                    start += 3000
                }
            }
        }
        // Queued for the file on every call, even in release builds or for an empty string.
        val message = handler.obtainMessage(0, LogData(log))
        handler.sendMessage(message)
    }
}
