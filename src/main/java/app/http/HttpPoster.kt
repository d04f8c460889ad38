/*
 * Sends one HTTPS POST, streaming the request body in 16 KiB chunks, and returns the status,
 * message, headers and body as an HttpResponse. URLs that are not https are rejected with
 * IllegalArgumentException before any connection opens. A failed read of the body becomes
 * ReadException, and runtime failures while opening the output stream become IOException. The
 * connection is disconnected on every exit path.
 */
package app.http

import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

object HttpPoster {
    @JvmStatic
    fun post(
        url: String,
        headers: Map<String , String>,
        body: ByteArrayInputStream
    ): HttpResponse {
        require(url.startsWith("https://")) { "protocol not supported: $url" }


        val connection = URL(url).openConnection() as HttpsURLConnection

        try {
            connection.also {
                it.requestMethod = "POST"

                it.connectTimeout = 12000
                it.readTimeout = 12000

                it.setRequestProperty("Accept-Charset", "UTF-8")
                it.setRequestProperty("User-Agent", "FCount SDK - Android")
                it.setRequestProperty("Connection", "Keep-Alive")
                it.setRequestProperty("Cache-Control", "no-cache")
                it.setRequestProperty("Transfer-Encoding", "chunked")

                // Caller headers are set after the defaults, so a caller key replaces a default of
                // the same name.
                headers.forEach { ext ->
                    it.setRequestProperty(ext.key, ext.value)
                }
                // Chunked mode sends a body of unknown length without buffering all of it in
                // memory.
                it.setChunkedStreamingMode(16*1024)

                it.doInput = true
                it.doOutput = true
                it.useCaches = false
            }

            // runtime failures while opening the output stream are reported as IOException
            val outputStream = try {
                connection.outputStream!!
            } catch (e: NullPointerException) {
                throw IOException("System DNS lookup failure")
            } catch (e: ArrayIndexOutOfBoundsException) {
                throw IOException("System okio bug", e)
            }

            outputStream.use { stream ->

                val buf = ByteArray(16*1024)
                do {
                    val n = try {
                        body.read(buf)
                    } catch (e: IOException) {
                        throw ReadException("Unable to read the input stream", e)
                    }
                    // read returns -1 at end of stream; a zero-byte read loops again without
                    // writing.
                    if (n <= -1) {
                        break
                    }
                    if (n == 0) {
                        continue
                    }
                    stream.write(buf, 0, n)

                } while (true )
            }

            val response = connection.let {
                // The body is read first, and for status 400 and above getInputStream throws
                // IOException, so such replies surface as exceptions rather than as an
                // HttpResponse.
                val body2 = it.inputStream.readBytes()
                val statusCode = it.responseCode
                val message = it.responseMessage
                val headers = it.headerFields

                HttpResponse(statusCode, message, headers, body2)
            }
            return response
        } finally {
            // Runs after both a return and a throw.
            connection.disconnect()
        }
    }
}
