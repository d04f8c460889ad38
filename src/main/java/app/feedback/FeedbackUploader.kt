/*
 * Sends one feedback report to the given URL as a single multipart/mixed POST carrying the JSON
 * content, a main log file and any extra log files. upload builds the parts, adds Seed and Sign
 * headers from a timestamp in seconds and FeedbackConfigHolder.getSign, then adds the headers from
 * feedbackLogConfig.uploadHeaders. It executes the call synchronously, blocking the calling
 * thread. A failed call is retried once when asked; other failures are logged, reported through
 * FeedbackConfigHolder.reportError and end in a thrown NullPointerException.
 */
package app.feedback

import android.util.Log
import app.boost.core2.CrashReporter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import java.util.UUID
import okhttp3.Headers
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class FeedbackUploader(val content: String, val url: String, val reporter: CrashReporter?) {

    fun upload(list: ArrayList<File?>, file: File, startTime: Long, retry: Boolean) {
        // Fails when the proxy config was never set
        val client = OkHttpClient.Builder().proxy(FeedbackConfigHolder.proxyConfig()).build()

        val stringUUID = UUID.randomUUID().toString()
        val builder = MultipartBody.Builder(stringUUID)
        builder.setType(MultipartBody.MIXED)

        // The same seconds string is signed and sent as Seed, so the two headers always refer to
        // one value.
        val time = (System.currentTimeMillis() / 1000).toString()
        // getSign must be set and must return a String, or this line throws. It runs before the
        // try below, so such a failure is not retried.
        val invoke = FeedbackConfigHolder.getSign.invoke(time) as String

        val byteArrayUTF8 = content.toByteArray(Charsets.UTF_8)
        builder.addPart(
            Headers.Builder().add("Content-Disposition", "form-data; name=\"json\"").build(),
            byteArrayUTF8.toRequestBody()
        )
        builder.addPart(
            Headers.Builder()
                .add("Content-Disposition", String.format("form-data; name=\"%s\"; filename=\"%s\"", "logcat1", "op.gz"))
                .add("Content-Transfer-Encoding", "binary")
                .build(),
            file.asRequestBody()
        )

        // Parts are named file, file2, file3...; boost logs are sent as tunnelN.gz, the others as appN.gz
        var partCount = 0
        var appCount = 0
        var tunnelCount = 0
        // Example: if only the second of three names contains "boost", the parts are file/app1.gz,
        // file2/tunnel1.gz and file3/app2.gz. The match is case-sensitive, and a null element
        // throws before any request is sent.
        for (index in 0 until list.size) {
            val name = list[index]!!.name
            val partName: String
            val fileName: String
            if (name.contains("boost")) {
                partName = "file" + (if (partCount != 0) partCount + 1 else "")
                tunnelCount++
                fileName = "tunnel$tunnelCount"
                partCount++
            } else {
                partName = "file" + (if (partCount != 0) partCount + 1 else "")
                appCount++
                fileName = "app$appCount"
                partCount++
            }
            builder.addPart(
                Headers.Builder()
                    .add("Content-Disposition", String.format("form-data; name=\"%s\"; filename=\"%s\"", partName, "$fileName.gz"))
                    .add("Content-Transfer-Encoding", "binary")
                    .build(),
                list[index]!!.asRequestBody()
            )
        }

        // Start upload logs
        val response = try {
            val body = builder.build()

            val builderRequest = Request.Builder()
            builderRequest.url(url)
            builderRequest.method("POST", body)

            builderRequest.addHeader("Seed", time)
            builderRequest.addHeader("Sign", invoke)

            // Keys and values are cast to String. A non-String entry throws inside the try, so it
            // is handled like a failed call.
            for ((key, value) in FeedbackConfigHolder.feedbackLogConfig.uploadHeaders.invoke() as Map<*, *>) {
                builderRequest.addHeader(key as String, value as String)
            }
            // header() replaces any Content-Transfer-Encoding value that the configured headers
            // added.
            builderRequest.header("Content-Transfer-Encoding", "binary")

            client.newCall(builderRequest.build()).execute()
        } catch (th: Throwable) {
            // The retry passes retry=false, so there are at most two attempts. It rebuilds the
            // client, boundary, timestamp and signature, and anything the retry throws propagates
            // out of this call.
            if (retry) {
                upload(list, file, startTime, false)
                return
            }
            th.printStackTrace()
            null
        }

        if (response == null) {
            // This point is reached only when no retry was asked for, because a failing retry
            // throws from its own call.
            Logger.logError("Network", "Feedback failed: response == null")
            FeedbackConfigHolder.reportError(Exception("response == null"))
            throw NullPointerException()
        }

        val statusCode = response.code
        if (!FeedbackConfigHolder.debugMode) {
            Log.d("FeedbackLogger", "feedback logger result code:$statusCode")
        }

        // isSuccessful accepts only 2xx codes. The log message includes the milliseconds elapsed
        // since startTime.
        if (!response.isSuccessful) {
            val message = String.format(Locale.ENGLISH, "Feedback failed, status:%d, rsp msg:%s(%dms)", statusCode, response.message, System.currentTimeMillis() - startTime)
            Logger.logError("NETWORK", message)
            FeedbackConfigHolder.reportError(Exception("Server error"))
            throw NullPointerException()
        }

        try {
            response.use {
                // The whole body is read into memory until read returns -1 at end of stream. A
                // null body or a read error falls into the catch below and is reported as an
                // IOException.
                response.body!!.source().inputStream().use { input ->
                    ByteArrayOutputStream().use { outputStream ->
                        val byteArray = ByteArray(1024)
                        while (true) {
                            val read = input.read(byteArray)
                            if (read <= 0) break
                            outputStream.write(byteArray, 0, read)
                        }
                        val readBytes = outputStream.toString()

                        Logger.info("FEEDBACK", "The new feedback content was obtained successfully")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val message = String.format(Locale.ENGLISH, "Feedback handle rsp exception:%s(%dms)", e.message, System.currentTimeMillis() - startTime)
            Logger.logError("NETWORK", message)
            FeedbackConfigHolder.reportError(IOException("io error"))
            throw NullPointerException()
        } finally {
            response.close()
        }
    }
}
