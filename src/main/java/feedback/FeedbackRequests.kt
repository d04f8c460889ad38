/*
 * Builds shared request headers and runs GET and POST calls through HttpConnector on
 * Dispatchers.IO, wrapping the outcome in FeedbackResponse. Each call fetches the auth token
 * first, then checks the URL, opens the connection, writes any body, and reads the body from the
 * input stream or the error stream. A non-https URL, a blank host, or any exception during the
 * exchange ends as status 499 with empty data. When FeedbackLog.enabled is set, request and
 * response are logged, and a body that was read for logging is reset before it is sent.
 */
package feedback

import app.feedback3.FeedbackLog
import feedback.HttpConnector.HttpMethod
import android.net.Uri
import android.os.Build
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object FeedbackRequests {

    /**
     * Returns a LinkedHashMap so headers keep this insertion order; FB-Authorization, when
     * present, sits between FB-ProductTag and FB-ClientPreferLang.
     */
    @JvmStatic
    fun buildHeaders(
        clientConfig: ClientConfig,
        authToken: String?,
    ): LinkedHashMap<String, String> {
        val headers = linkedMapOf(
            "Product" to Build.PRODUCT,
            "System-Type" to clientConfig.systemType,
            "System-Version" to Build.VERSION.SDK_INT.toString(),
            "App-Version-Code" to clientConfig.appVersionCode,
            "Screen-Size" to clientConfig.screenSize,
        )
        headers["FB-ProductTag"] = clientConfig.productTag
        // With a null token the header is left out entirely rather than sent empty.
        authToken?.let { headers["FB-Authorization"] = it }
        headers["FB-ClientPreferLang"] = clientConfig.preferLang
        return headers
    }

    suspend fun getRequest(clientConfig: ClientConfig, endpoint: String): FeedbackResponse {
        // The token is fetched in the caller's context, before the switch to Dispatchers.IO below.
        val authToken = clientConfig.fetchAuthToken()
        val url = clientConfig.baseUrl + endpoint
        val calledFrom = "Feedback"
        val headers = buildHeaders(clientConfig, authToken)
        val httpMethod = HttpMethod.GET
        // Always null for GET, so the logging payload is empty, doOutput is false and no body is
        // written.
        val inputStream: ByteArrayInputStream? = null

        return withContext(Dispatchers.IO) {
            if (FeedbackLog.enabled) {
                val tag = "[$calledFrom-Request]"
                val methodText = httpMethod.value + " "
                val payload = if (inputStream == null) "" else
                    "\n" + JSONObject(String(inputStream.readBytes(), Charsets.UTF_8)).toString(4)
                val message = (methodText + url) + payload
                // Rewinds the stream to its start so a later write would still see every byte
                // consumed by the logging read.
                if (inputStream != null) inputStream.reset()
                Log.i(tag, message)
            }
            val parsedUrl = Uri.parse(url)
            if ((if (parsedUrl != null) parsedUrl.scheme else null) != "https" || (if (parsedUrl != null) parsedUrl.host else null) == null || parsedUrl.host!!.isBlank()) {
                val infoMessage = "Request Error: $url is unsupported"
                return@withContext FeedbackResponse(infoMessage, 499, ByteArray(0))
            }
            val doOutput = inputStream != null
            val connection = HttpConnector.openConnection(
                httpMethod,
                url,
                headers,
                doOutput,
                connectTimeout = 10000,
                readTimeout = 10000
            )
            try {
                if (inputStream != null) {
                    connection.outputStream.use { os: OutputStream ->
                        os.write(inputStream.readBytes())
                    }
                }
                // Error responses are read from the error stream when the input stream is unavailable
                val responseStream = try {
                    connection.inputStream
                } catch (exception: IOException) {
                    // With no error stream the IOException is rethrown and lands in the outer
                    // catch as a 499 response.
                    connection.errorStream ?: throw exception
                }
                // The body is read before responseCode and responseMessage are queried.
                val responseRawBytes = responseStream.readBytes()
                val responseCode = connection.responseCode
                val responseMessage = connection.responseMessage
                if (FeedbackLog.enabled) {
                    Log.i(
                        "[${calledFrom}-Request]",
                        "${httpMethod.value} " + "$responseCode " + url + "\n" + String(
                            responseRawBytes
                        )
                    )
                }
                // Any real status, including 4xx or 5xx read from the error stream, is returned as
                // is; only 200 makes success true.
                FeedbackResponse(responseMessage, responseCode, responseRawBytes)
            } catch (exception2: Exception) {
                val infoMessage2 = "Request error: $exception2"
                if (FeedbackLog.enabled) {
                    Log.w("[${calledFrom}-Request]", infoMessage2)
                }
                // Uses the same 499 status and empty data as the URL check, so callers see both
                // cases as success false.
                FeedbackResponse("Request error: $exception2", 499, ByteArray(0))
            } finally {
                // Runs on both the success and the failure path, releasing the connection in each
                // case.
                connection.disconnect()
            }
        }
    }

    suspend fun postRequest(
        clientConfig: ClientConfig,
        endpoint: String,
        payload: ByteArrayInputStream
    ): FeedbackResponse {
        val authToken = clientConfig.fetchAuthToken()
        val calledFrom = "Feedback"
        val inputStream: ByteArrayInputStream = payload
        // Copies the common headers and adds Content-Type, so every POST body is declared as JSON.
        val headers = LinkedHashMap<String, String>().apply {
            putAll(buildHeaders(clientConfig, authToken))
            put("Content-Type", "application/json")
        }
        val url = clientConfig.baseUrl + endpoint
        val httpMethod = HttpMethod.POST

        return withContext(Dispatchers.IO) {
            if (FeedbackLog.enabled) {
                val tag = "[$calledFrom-Request]"
                val methodText = httpMethod.value + " "
                val payload = "\n" + JSONObject(String(inputStream.readBytes(), Charsets.UTF_8)).toString(4)
                val message = (methodText + url) + payload
                // Without this reset the stream would sit at its end and the write below would
                // send an empty body.
                inputStream.reset()
                Log.i(tag, message)
            }
            val parsedUrl = Uri.parse(url)
            if ((if (parsedUrl != null) parsedUrl.scheme else null) != "https" || (if (parsedUrl != null) parsedUrl.host else null) == null || parsedUrl.host!!.isBlank()) {
                val infoMessage = "Request Error: $url is unsupported"
                return@withContext FeedbackResponse(infoMessage, 499, ByteArray(0))
            }
            // Always true here because a POST always carries the payload.
            val doOutput = true
            val connection = HttpConnector.openConnection(
                httpMethod,
                url,
                headers,
                doOutput,
                connectTimeout = 10000,
                readTimeout = 10000
            )
            try {
                // use closes the output stream after writing, which finishes sending the body
                // before the response is read.
                connection.outputStream.use { os: OutputStream ->
                    os.write(inputStream.readBytes())
                }
                // Error responses are read from the error stream when the input stream is unavailable
                val responseStream = try {
                    connection.inputStream
                } catch (exception: IOException) {
                    connection.errorStream ?: throw exception
                }
                val responseRawBytes = responseStream.readBytes()
                val responseCode = connection.responseCode
                val responseMessage = connection.responseMessage
                if (FeedbackLog.enabled) {
                    Log.i(
                        "[${calledFrom}-Request]",
                        "${httpMethod.value} " + "$responseCode " + url + "\n" + String(
                            responseRawBytes
                        )
                    )
                }
                FeedbackResponse(responseMessage, responseCode, responseRawBytes)
            } catch (exception2: Exception) {
                val infoMessage2 = "Request error: $exception2"
                if (FeedbackLog.enabled) {
                    Log.w("[${calledFrom}-Request]", infoMessage2)
                }
                FeedbackResponse("Request error: $exception2", 499, ByteArray(0))
            } finally {
                connection.disconnect()
            }
        }
    }
}
