/*
 * Submits an error-code feedback body to the server and reports the outcome through one of two
 * callbacks, each run on the Main dispatcher. The body and auth token are built on the IO
 * dispatcher, the POST is made there too, and the parsed response decides between callback and
 * errorCallback.
 */
package feedback

import app.feedback3.FeedbackLog
import app.feedback3.FeedbackMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class FeedbackPoster(
    val client: ClientConfig
) {
    /**
     * For a failed HTTP response, a status other than ok, or an IOException or JSONException,
     * errorCallback receives a message; other exceptions propagate to the caller uncaught.
     */
    suspend fun postFeedbackForErrorCode(
        bodyBuilder: ExtraQuestionsBodyBuilder,
        callback: (JSONObject) -> Unit,
        errorCallback: (String) -> Unit
    ) {
        try {
            // Body and token are built on the IO dispatcher inside the try, so an IOException or
            // JSONException thrown here reaches errorCallback.
            val body = withContext(Dispatchers.IO) { bodyBuilder.buildBody(client) }
            val token = withContext(Dispatchers.IO) { client.fetchAuthToken() }
            val headers = mutableMapOf<String, String>().apply {
                putAll(FeedbackRequests.buildHeaders(client, token))
                // Put after the shared headers, so it replaces any Content-Type they contain.
                put("Content-Type", "application/json;utf-8")
            }
            val url = "${client.baseUrl}/v1/error_code/add/"
            val response = withContext(Dispatchers.IO) {
                FeedbackHttp.request(url, FeedbackHttp.Method.POST, headers, body)
            }
            if (response.success) {
                val payload = FeedbackMapper.parseResponse(response)
                // The status match ignores case, so OK and Ok also count as success.
                if (payload.status.lowercase() == "ok") {
                    val data = payload.data
                    FeedbackLog.i("Feedback-Client", "postFeedbackForErrorCode() was success, $data")
                    withContext(Dispatchers.Main) {
                        callback(data)
                    }
                } else {
                    FeedbackLog.e("Feedback-Client", "postFeedbackForErrorCode() was failed, ${payload.message}")
                    withContext(Dispatchers.Main) {
                        errorCallback(payload.message)
                    }
                }
            } else {
                // When response.success is false the payload is not parsed, and the status message
                // is reported instead.
                val statusMessage = response.statusMessage
                FeedbackLog.e("Feedback-Client", "postFeedbackForErrorCode() was failed, $statusMessage")
                withContext(Dispatchers.Main) {
                    errorCallback(statusMessage)
                }
            }
        } catch (e: IOException) {
            val message = "Network error -> $e"
            FeedbackLog.e("Feedback-Client", "postFeedbackForErrorCode() was failed, $message")
            withContext(Dispatchers.Main) {
                errorCallback(message)
            }
        } catch (e: JSONException) {
            val message = "Parse error -> $e"
            FeedbackLog.e("Feedback-Client", "postFeedbackForErrorCode() was failed, $message")
            withContext(Dispatchers.Main) {
                errorCallback(message)
            }
        }
    }
}
