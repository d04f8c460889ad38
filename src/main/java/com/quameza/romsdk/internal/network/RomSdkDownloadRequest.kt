/*
 * Downloads a file over HttpURLConnection rather than Volley, reusing NetworkRequest.buildHeaders
 * so the server receives the same device and session headers. download2 opens the connection with
 * timeouts, configureConnection sets the headers and connects, and readResponse hands the body to
 * BoostTaskFactory.saveMultiPathFile only on HTTP 200. IO errors are logged and reported as false;
 * any other throwable is rethrown after disconnecting.
 */
package com.quameza.romsdk.internal.network

import app.boost.core2.AppContext
import app.boost.core2.BoostTaskFactory
import app.boost2.RomConfigStore
import app.feedback.Logger
import com.sybetro.model.MultiPathFile
import errors.ExceptionFormatter
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Rom SDK download request using Android SDK HttpURLConnection */
class RomSdkDownloadRequest(
    @JvmField val file: MultiPathFile
) {

    fun download2(): Boolean {
        val link = file.link
        var urlConnection: HttpURLConnection? = null
        return try {
            val url = URL(link)
            urlConnection = url.openConnection() as HttpURLConnection
            // Each limit is 5000 ms, one for connecting and one for each blocking read, not for
            // the whole download.
            urlConnection.setConnectTimeout(5000)
            urlConnection.setReadTimeout(5000)

            configureConnection(urlConnection)
            val fileSaved = readResponse(urlConnection)

            urlConnection.disconnect()
            fileSaved
        } catch (var4: IOException) {
            Logger.i("DATA", "download($link) failed:" + ExceptionFormatter.format(var4))
            urlConnection?.disconnect()
            false
        } catch (e: Throwable) {
            urlConnection?.disconnect()
            throw e
        }
    }

    fun readResponse(urlConnection: HttpURLConnection): Boolean {
        // getInputStream throws IOException for status 400 and above, so those codes end in
        // download2's catch as false; the else branch covers other non-200 codes such as 204.
        val inputStream = urlConnection.getInputStream()
        return inputStream.use { input ->
            if (urlConnection.getResponseCode() == 200) {
                BoostTaskFactory.saveMultiPathFile(file, input)
            } else {
                false
            }
        }
    }

    companion object {
        @JvmStatic
        fun configureConnection(urlConnection: HttpURLConnection) {
            val context = AppContext.getContext2()

            urlConnection.setUseCaches(false)
            urlConnection.setDoInput(true)
            urlConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8")

            // set request headers
            val headers = NetworkRequest.buildHeaders(context)
            for (key in headers.keys) {
                urlConnection.setRequestProperty(key, headers.get(key))
            }

            val prefs = RomConfigStore.prefs
            // Setting SID again replaces the value from buildHeaders, so the id stored in
            // preferences wins over the shared field.
            urlConnection.setRequestProperty("SID", prefs.getString("session_id", null as String?))
            // After connect, request properties can no longer be changed, so every header must be
            // set above this call.
            urlConnection.connect()
        }
    }
}
