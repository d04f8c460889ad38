package com.quameza.romsdk.internal.utils

import android.os.Handler
import android.os.HandlerThread
import app.boost.core2.BoostTaskFactory
import app.boost.core2.DnsConfigHolder
import app.feedback.FeedbackConfigHolder
import app.feedback.FeedbackUploader
import app.feedback.LogFileComparator
import app.feedback.Logger
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The feedback log files of [type] in the feedback log folder: op-<time>.log for the app,
 * op-boost-<time>.log for the boost process; ordered by the time in their names when [sorted].
 */
fun Logger.getLogFiles(type: Logger.LogType, sorted: Boolean): List<File> {
    // The quoted parts are literal. After "op-", the app pattern expects digits and the boost
    // pattern expects "boost", so neither kind of file matches the other.
    val pattern = if (type == Logger.LogType.BOOST) "'op-boost'-yyyy-MM-dd_HHmmss.'log'" else "'op'-yyyy-MM-dd_HHmmss.'log'"
    // Locale.ENGLISH keeps parsing independent of the device locale.
    val format = SimpleDateFormat(pattern, Locale.ENGLISH)
    // listFiles gives null when the folder is missing or unreadable; that case becomes an empty
    // list.
    val files = File(FeedbackConfigHolder.feedbackLogConfig.dir).listFiles()?.filter { file ->
        file.isFile && try {
            format.parse(file.name) != null
        } catch (e: ParseException) {
            false
        }
    } ?: emptyList()
    return if (sorted) files.sortedWith { a, b -> LogFileComparator(0).invoke(a, b) as Int } else files
}

/**
 * A single thread runs uploads one after another. It starts on first use, and nothing here quits
 * it.
 */
private val feedbackHandler: Lazy<Handler> = lazy {
    val thread = HandlerThread("FeedbackLogger")
    thread.start()
    Handler(thread.looper) { msg ->
        // What 1 carries a feedback upload (RomSdkKit.feedback): the app and boost log files go
        // with a gzipped dump of logcat.
        if (msg.what == 1) {
            try {
                val files = ArrayList<File?>(Logger.getLogFiles(Logger.LogType.APP, true) + Logger.getLogFiles(Logger.LogType.BOOST, true))
                val logcat = BoostTaskFactory.dumpLogcat()
                val packed = logcat?.let { DnsConfigHolder.gzipCompress(it.readBytes()) }
                // Nothing is uploaded when logcat could not be dumped or compressed.
                if (packed != null) {
                    // Each upload overwrites the previous op.gz in the log folder.
                    val gz = File(FeedbackConfigHolder.feedbackLogConfig.dir, "op.gz")
                    gz.writeBytes(packed)
                    (msg.obj as FeedbackUploader).upload(files, gz, System.currentTimeMillis(), true)
                }
            } catch (e: Exception) {
                Logger.error("FEEDBACK", "feedback upload failed: $e")
            }
        }
        // Every message is reported as handled, so the Handler's own handleMessage never runs.
        true
    }
}

/** Handler of the feedback upload thread, started on first use. */
val Logger.handlerLazy: Lazy<Handler>
    get() = feedbackHandler
