package feedback

import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * Opens the feedback server's HTTPS connections (FeedbackRequests and the file-picker upload);
 * the caller writes the body, reads the answer and disconnects.
 */
object HttpConnector {

    enum class HttpMethod(val value: String) {
        GET("GET"),
        POST("POST"),
    }

    @JvmStatic
    fun openConnection(
        method: HttpMethod,
        url: String,
        headers: Map<String, String>,
        doOutput: Boolean,
        connectTimeout: Int,
        readTimeout: Int,
    ): HttpsURLConnection {
        // The cast throws ClassCastException for a non-https URL, so only https URLs work here.
        val connection = URL(url).openConnection() as HttpsURLConnection
        connection.requestMethod = method.value
        // Must be set before connecting, and true only when the caller will write a body.
        connection.doOutput = doOutput
        connection.connectTimeout = connectTimeout
        connection.readTimeout = readTimeout
        for ((name, value) in headers) {
            // Replaces any earlier value for the same header name.
            connection.setRequestProperty(name, value)
        }
        return connection
    }
}
