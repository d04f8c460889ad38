/*
 * Performs one HTTPS fetch and maps the outcome to a SimpleHttpUrlData code: 0 with the body on
 * 2xx, 11 when isCanceled is set, 12 for other status codes, and 14, 15 or 16 for thrown errors.
 * The shared flag is checked before opening, before connecting, before reading and after a
 * failure. connection and stream are kept on the instance so closeConnection can close them.
 */
package app.net3

import app.httpdns.HttpDns
import app.httpdns2.HttpDnsResponse
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.UnknownHostException
import java.nio.channels.UnresolvedAddressException
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.HttpsURLConnection

class HttpRequest(val name: String,val headers: Map<String,String>?,val isCanceled: AtomicBoolean) {
    var stream: InputStream? = null
    var connection: HttpsURLConnection? = null
    /**
     * runCatching swallows any exception from close or disconnect.
     */
    fun closeConnection() {
        runCatching {
            stream?.close()
            stream = null
            connection?.disconnect()
            connection = null
        }
    }
    fun fetch(queryUrl: String,fallbackQuery: String? = null,verifyHost: Boolean = false): SimpleHttpUrlData {
        if (isCanceled.get()) {
            return SimpleHttpUrlData(11,"cancel")
        }
        var conn: HttpsURLConnection? = null
        try {
            conn = URL(queryUrl).openConnection() as HttpsURLConnection
            conn.connectTimeout = 3000
            conn.readTimeout = 5000
            conn.doInput = true
            // The default verifier is set only when verifyHost is true, and the IP fallback call
            // passes true.
            if (verifyHost) {
                conn.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
            }
            headers?.forEach {
                conn.setRequestProperty(it.key,it.value)
            }
            // Stored before connect so that closeConnection can reach it while connect or the read
            // blocks.
            connection = conn
            if (isCanceled.get()) {
                return SimpleHttpUrlData(11,"cancel")
            }
            conn.connect()
            val code = conn.responseCode
            if (code in 200..299) {
                if (isCanceled.get()) {
                    return SimpleHttpUrlData(11,"cancel")
                }
                stream = conn.inputStream
                return conn.inputStream.use {
                    SimpleHttpUrlData(0,String(it.readBytes()))
                }
            } else {
                HttpDns.logger?.logWarning("$name failed responseCode:$code")
                stream = null
                connection = null
                return SimpleHttpUrlData(12,"responseCode:$code")
            }
        } catch (ex: Throwable) {
            if (isCanceled.get()) {
                return SimpleHttpUrlData(11, "cancel")
            }
            // the system resolver failed, so retry through the IP-based query
            if (fallbackQuery != null && (ex is UnknownHostException || ex is UnresolvedAddressException)) {
                HttpDns.logger?.logError("system_dns failed, try ip_query->$fallbackQuery")
                // The retry passes no fallbackQuery, so this recursion goes at most one level
                // deep.
                return fetch(fallbackQuery,verifyHost = true)
            } else {
                HttpDns.logger?.logWarning("$name failed $ex")
                stream = null
                connection = null
                return when {
                    // isRetryable is checked first, so an IOException it accepts gets 14 rather
                    // than 15.
                    HttpDnsResponse.ResponseUtils.isRetryable(ex) -> {
                        SimpleHttpUrlData(14,"$ex")
                    }
                    ex is IOException -> {
                        SimpleHttpUrlData(15,"$ex")
                    }
                    else -> {
                        SimpleHttpUrlData(16,"$ex")
                    }
                }
            }
        } finally {
            // Runs on every return, including after the body has been read, so the connection is
            // released on the 2xx path too.
            conn?.disconnect()
        }
    }
}
