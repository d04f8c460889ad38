/*
 * Appends formatted log lines to the logger's file on the looper's thread and forwards upload
 * requests. When a write fails or no file is available, a copy of the message is resent after one
 * second. arg1 counts the attempts.
 */
package app.logging2

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.feedback.BaseLogger
import java.io.FileWriter
import java.io.IOException

class LogWriteHandler(sink: BaseLogger, looper: Looper) : Handler(looper) {

    @JvmField
    val sink: BaseLogger = sink

    public override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            LogWriteHandler.MSG_WRITE -> {
                val logMessage = msg.obj as String
                val formattedMsg: String = sink.formatLog(logMessage)
                val logFile = sink.getLogDirectory()
                if (logFile == null) {
                    Exception(
                        (sink.workerThread.value as android.os.HandlerThread).name + " logFile is null"
                    ).printStackTrace()
                } else {
                    try {
                        val fileWriter = FileWriter(logFile, true)
                        fileWriter.use { writer ->
                            writer.append(formattedMsg).append('\n')
                            writer.flush()
                            // Returning here, after use has closed the writer, skips the retry
                            // below.
                            return
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                // Nothing was written: send the message again, at most twice.
                if (msg.arg1 < 2) {
                    // The copy keeps what, obj and arg1. arg1 then goes 0→1→2, so a line is
                    // attempted at most three times.
                    val message = Message.obtain(msg)
                    message.arg1++
                    (sink.handler.value as Handler).sendMessageDelayed(message, 1000)
                }
            }
            // Update messages hand their obj to sink.uploadPending without any retry.
            LogWriteHandler.MSG_UPDATE -> sink.uploadPending(msg.obj)
        }
    }

    companion object {

        private val MSG_WRITE = 0

        val MSG_UPDATE = 1
    }
}
