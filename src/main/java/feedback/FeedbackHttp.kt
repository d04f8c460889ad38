package feedback

import java.io.ByteArrayInputStream
import java.io.IOException

/**
 * One blocking HTTPS call to the feedback server (the caller picks the dispatcher): writes [body]
 * when given and answers with the status and the raw reply (the error stream's for an error status).
 */
object FeedbackHttp {

    enum class Method {
        GET,
        POST,
    }

    @JvmStatic
    fun request(
        url: String,
        method: Method,
        headers: Map<String, String>,
        body: ByteArrayInputStream?,
    ): FeedbackResponse {
        // Maps to HttpMethod by name, so both enums must keep the same constant names. Connect and
        // read timeouts are 10 s each.
        val connection = HttpConnector.openConnection(
            HttpConnector.HttpMethod.valueOf(method.name), url, headers, body != null, 10000, 10000
        )
        try {
            if (body != null) {
                // The whole body is read into memory before it is written.
                connection.outputStream.use { it.write(body.readBytes()) }
            }
            val responseStream = try {
                connection.inputStream
            } catch (exception: IOException) {
                // An error status makes inputStream throw. The error body is read instead, and the
                // exception is rethrown only when there is none.
                connection.errorStream ?: throw exception
            }
            val data = responseStream.readBytes()
            return FeedbackResponse(connection.responseMessage ?: "", connection.responseCode, data)
        } finally {
            // Runs on success and on failure, after the reply has been fully read.
            connection.disconnect()
        }
    }
}
