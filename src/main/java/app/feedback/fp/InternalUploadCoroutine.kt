/*
 * Streams an input stream to the FP upload URL as a chunked HTTPS POST on the IO dispatcher,
 * gzip-compressing it when compress is set. The server's JSON reply becomes an FpResult, which is
 * turned into a FeedbackUploadFile and passed to onUploaded after withContext returns. Read
 * failures, an empty stream, non-2xx responses and NullPointerExceptions all surface as
 * FeedbackException. Once the connection is open, the input stream, output stream and connection
 * are closed whatever the outcome.
 */
package app.feedback.fp

import android.util.Log
import app.feedback3.FeedbackException
import app.feedback3.FeedbackLog
import feedback.FeedbackUploadFile
import feedback.HttpConnector
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.StreamCorruptedException
import java.util.zip.GZIPOutputStream
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class InternalUploadCoroutine(
        val fileName: String,
        val onUploaded: suspend (FeedbackUploadFile) -> Unit,
        val inputStream: InputStream,
        val fpConfig: FpConfig,
        val compress: Boolean
) {
    public suspend operator fun invoke() {
        if (FeedbackLog.enabled) Log.i(TAG, "Start Uploading to FP")

        val fpResult = withContext(Dispatchers.IO) {
            val uploadUrl = fpConfig.uploadUrl
            if (FeedbackLog.enabled) Log.i(TAG, "FP upload api = $uploadUrl, compress = $compress")
            val token = fpConfig.token
    
            // The token goes verbatim into Authorization, and chunked transfer is used because the
            // body length isn't known before streaming.
            val requestHeader = mutableMapOf(
                "Authorization" to token,
                "Connection" to "Keep-Alive",
                "Transfer-Encoding" to "chunked"
            )
            if (compress) {
                requestHeader["Content-Encoding"] = "gzip"
            }
            val connection: HttpsURLConnection = HttpConnector.openConnection(HttpConnector.HttpMethod.POST, uploadUrl,
                    requestHeader, true, 15 * 1000, 15 * 1000)
            // Chunked mode lets the body be sent without a Content-Length, in chunks of up to
            // READ_BUFFER_SIZE bytes.
            connection.setChunkedStreamingMode(READ_BUFFER_SIZE)
    
            val bufferedInputStream = inputStream.buffered(READ_BUFFER_SIZE)
            var outputStream: OutputStream? = null
            try {
                val buffer = ByteArray(READ_BUFFER_SIZE)
                var dataLen: Long = 0
                var len: Int
                outputStream = when {
                    compress -> {
                        // The gzip trailer is written only when this stream is closed, so the
                        // close below must happen before the response is read.
                        GZIPOutputStream(connection.outputStream).buffered()
                    }
                    else -> {
                        connection.outputStream
                    }
                }
                // The cancellation of the withContext scope is checked before each read, and
                // cancellation ends the loop without further reads.
                while (isActive) {
                    try {
                        len = bufferedInputStream.read(buffer)
                    } catch (e: IOException) {
                        throw FeedbackException(
                                IOException("Unable to read the input stream", e).message ?: "", 0)
                    }
                    // read returns -1 at end of input; for example, reads of 8192, 8192 and 100
                    // bytes followed by -1 leave dataLen at 16484 and break.
                    if (len > -1) {
                        if (len != 0) {
                            outputStream?.write(buffer, 0, len)
                            dataLen += len
                        }
                    } else {
                        // A stream that ends before yielding any byte is rejected with code 0
                        // rather than sent as an empty upload.
                        if (dataLen == 0L) {
                            throw FeedbackException(
                                    StreamCorruptedException("Unexpected end of input").message ?: "", 0)
                        }
                        break
                    }
                }
                // Closing the body here finishes the request, so that responseCode below can read
                // the server's reply.
                outputStream?.flush()
                outputStream?.close()

                val responseCode = connection.responseCode
                // getInputStream throws on an error status, so the error body is read instead; if
                // there is no error body, the original exception propagates.
                val responseStream = try {
                    connection.inputStream
                } catch (ex: IOException) {
                    connection.errorStream ?: throw ex
                }
                val result = responseStream.readBytes()

                // Any status outside 200..299 fails with the code, the message and the trimmed
                // body.
                if (responseCode !in 200..299) {
                    throw FeedbackException("FP error resp = [code = $responseCode, message = " +
                            "${connection.responseMessage}, body = ${result.toString(Charsets.UTF_8).trim()}]")
                }

                // Missing keys become "" or 0 instead of failing, but malformed JSON throws
                // JSONException, which is not caught here.
                val json = JSONObject(result.toString(Charsets.UTF_8))

                return@withContext FpResult(json.optString("url", ""),
                        json.optString("mime", ""),
                        json.optLong("fsize", 0))
            } catch (e: NullPointerException) {
                // A NullPointerException raised during the exchange is rethrown as a
                // FeedbackException that carries its message.
                throw FeedbackException("System DNS lookup failure: ${e.message}")
            } finally {
                // This closes the caller's stream as well, so the stream cannot be reused after
                // invoke.
                bufferedInputStream.close()
                outputStream?.close()
                connection.disconnect()
            }
        }

        val uploaded = FeedbackUploadFile(fileName, fpResult.url, fpResult.mimeType, fpResult.fileSize)
        if (FeedbackLog.enabled) Log.i(TAG,"Uploaded successfully, upload file = $uploaded")
        // Runs in the caller's context, after the IO block has finished.
        onUploaded(uploaded)
    }

    private companion object {
        const val TAG = "[Feedback-Upload]"

        /**
         * Max read buffer size.
         */
        const val READ_BUFFER_SIZE = 8192
    }
}
