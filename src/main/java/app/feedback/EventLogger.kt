/*
 * Writes event entries to size-capped log files and uploads them. logEvent buffers, echoes and
 * queues entries, getLogDirectory picks the file to append to, and uploadPending merges, gzips and
 * posts each pending file through uploadFile. The shared instance, the companion's client and
 * buffer, and settings from FeedbackConfigHolder tie these steps together. While caching is set,
 * events go only to the buffer, and uploads report their start and end through ILogState over a
 * binder.
 */
package app.feedback

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import app.analytics2.Breadcrumb
import app.logging2.JsonLogEntry
import files.FileOps
import forward.LogForwarder
import logging.LogSettings
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import support.ILogState
import ipc.BinderHolder as LogStateConnection
import java.io.File
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import javax.net.ssl.SSLException

class EventLogger(name: String) : BaseLogger(name) {
    /**
     * Returns the file new log lines should go to, or null when the missing directory cannot be
     * created.
     */
    override fun getLogDirectory(): File? {
        val target = File(FeedbackConfigHolder.eventLogConfig.dir)
        if (!target.exists()) {
            if (target.mkdirs()) {
                var newFile = File(target, "${System.currentTimeMillis()}${if (FeedbackConfigHolder.isBoostProcess()) "-boost.log" else ".log"}")
                // The name is the current time in milliseconds, so the loop spins until the clock
                // moves past any file already using it.
                while (newFile.exists()) {
                    newFile = File(target, "${System.currentTimeMillis()}${if (FeedbackConfigHolder.isBoostProcess()) "-boost.log" else ".log"}")
                }
                return newFile
            }
            return null
        } else {
            var latest: File? = null
            val files = target.listFiles(LogFileFilter())
            if (!files.isNullOrEmpty()) {
                var lastModified = 0L
                for (file in files) {
                    // Strict comparison keeps the first of equally recent files, and a file
                    // reporting lastModified 0 is never chosen.
                    if (lastModified < file.lastModified()) {
                        latest = file
                        lastModified = file.lastModified()
                    }
                }
            }
            // The latest file is reused while it holds at most fileSize bytes; with the default, a
            // file of exactly 5,242,880 bytes is still appended to, and one byte more starts a new
            // file.
            if (latest != null && latest.length() <= FeedbackConfigHolder.eventLogConfig.fileSize) {
                return latest
            } else {
                var newFile = File(target, "${System.currentTimeMillis()}${if (FeedbackConfigHolder.isBoostProcess()) "-boost.log" else ".log"}")
                while (newFile.exists()) {
                    newFile = File(target, "${System.currentTimeMillis()}${if (FeedbackConfigHolder.isBoostProcess()) "-boost.log" else ".log"}")
                }
                return newFile
            }
        }
    }

    /**
     * Files are sent one at a time; the first failure stops the loop and leaves that file and the
     * rest in place for a later call.
     */
    override fun uploadPending(o: Any?) {
        try {
            // Binder errors are only printed, so a failed status call does not stop the upload.
            LogStateConnection.binder?.let {
                ILogState.Stub.asInterface(it).setUploading(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val dir = File(FeedbackConfigHolder.eventLogConfig.dir)
        if (dir.exists()) {
            val files = dir.listFiles(LogFileFilter())

            if (!files.isNullOrEmpty())
                for (file in files) {
                    // The merged file is deleted after each success, so every upload carries the
                    // content of one log file.
                    val mergedFile = File(dir, "events.log")
                    try {
                        FileOps.append(file, mergedFile)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        FeedbackConfigHolder.reportError(e)
                        // On a failed append the partial merged file is removed, but the source
                        // file is kept.
                        FileOps.delete(mergedFile)
                        break
                    }
                    val zipFile = File(dir, "events.gz")
                    try {
                        FileOps.gzip(mergedFile, zipFile)
                        uploadFile(FeedbackConfigHolder.eventLogConfig.uploadUrl, zipFile, true)
                        // The source file is deleted only after uploadFile returns without
                        // throwing, which means after a 200 response.
                        FileOps.delete(file)
                        FileOps.delete(mergedFile)
                        FileOps.delete(zipFile)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        when (e) {
                            // network failures are not reported
                            is SSLException, is SocketException, is UnknownHostException, is SocketTimeoutException -> Unit
                            else -> FeedbackConfigHolder.reportError(e)
                        }
                        FileOps.delete(mergedFile)
                        FileOps.delete(zipFile)
                        break
                    }
                }
        }

        // Reached after the loop ends or breaks, so the uploading flag is cleared on both paths.
        try {
            LogStateConnection.binder?.let {
                ILogState.Stub.asInterface(it).setUploading(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmField
        val instance = EventLogger("EventLogger")

        @JvmField
        var client: LogForwarder? = null

        @JvmField
        val hashMap = ArrayList<Any>()

        @JvmStatic
        fun uploadFile(url: String, file: File, retry: Boolean) {
            // fails when the proxy config has not been set
            val requestTask = OkHttpClient.Builder().proxy(FeedbackConfigHolder.proxyConfig()).build()
            // Seed is Unix time in seconds, e.g. 1234567890 ms gives "1234567", and the same value
            // goes to getSign to make the Sign header.
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            val signature = FeedbackConfigHolder.getSign(timestamp) as String

            val requestBuilder = Request.Builder()
            try {
                requestBuilder.url(url)
            } catch (e: IllegalArgumentException) {
                throw IOException(e)
            }
            val multipartBodyBuilder = MultipartBody.Builder(UUID.randomUUID().toString())
            multipartBodyBuilder.setType(MultipartBody.FORM)
            multipartBodyBuilder.addFormDataPart("file", "events.gz",
                    file.asRequestBody("application/gzip".toMediaTypeOrNull()))
            requestBuilder.post(multipartBodyBuilder.build())
            requestBuilder.addHeader("Seed", timestamp)
            requestBuilder.addHeader("Sign", signature)

            var response: Response? = null
            try {
                for ((key, value) in FeedbackConfigHolder.eventLogConfig.uploadHeaders.invoke()) {
                    requestBuilder.addHeader(key, value)
                }
                val request = requestBuilder.build()

                response = requestTask.newCall(request).execute()
            } catch (e: Throwable) {
                // With retry set, any failure while adding headers or executing triggers one more
                // attempt with retry false, whose result or exception is final.
                if (retry) {
                    uploadFile(url, file, false)
                    return
                }

                if (e is IOException) {
                    throw e
                } else {
                    // A non-IO error on the last attempt is reported and leaves response null,
                    // which the check below turns into IOException.
                    FeedbackConfigHolder.reportError(e)
                }
            }
            if (response == null) {
                throw IOException("Response is null")
            }
            // Closing first releases the body, and the status code is still readable afterwards.
            response.close()
            val responseCode = response.code
            if (!FeedbackConfigHolder.debugMode) {
                Log.d("EventLogger", "event logger result code:$responseCode")
            }
            // Any other status, including 201 or 204, counts as a failure.
            if (responseCode != 200) {
                throw IOException("Server returned non-OK status: $responseCode")
            }
        }

        @JvmStatic
        fun logEvent(log: Breadcrumb) {
            val entry = JsonLogEntry(log.type, *log.pairs)
            val logger = instance
            // fails when canUpload has not been set
            FeedbackConfigHolder.canUpload
            if (logger.caching) {
                hashMap.add(log)
                return
            }
            // With a client set and callbacks enabled, the entry skips the file and goes only to
            // the client; with callbacks disabled, it goes to both.
            if (client == null || !LogSettings.callbackEnabled) {
                if (!FeedbackConfigHolder.debugMode) {
                    val logName = (logger.workerThread.value as HandlerThread).name
                    val logContent = entry.toJson()
                    if (logContent.length > 4000) {
                        logContent.chunked(4000).forEach { chunk ->
                            Log.d(logName, chunk)
                        }
                    } else {
                        Log.d(logName, logContent)
                    }
                }
                val logHandler = logger.handler.value as Handler
                // Logcat shows toJson, while the file handler receives toJsonWithConfig.
                logHandler.sendMessage(logHandler.obtainMessage(0, entry.toJsonWithConfig()))
            }
            client?.onLog(log)
        }
    }

}
