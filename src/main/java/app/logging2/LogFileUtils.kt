/*
 * Saves recent logcat output to a private file, gzips a fresh capture into a second file, and adds
 * request headers that are Base64-encoded when they contain characters outside an allowed set.
 * captureLogcat prints failures and still returns the path.
 */
package app.logging2

import android.util.Base64
import app.boost.core2.AppContext
import okhttp3.Request
import java.io.File
import java.util.zip.GZIPOutputStream

fun captureLogcat(): File {
    try {
        // -t makes logcat print the last 4000 lines and exit, and *:V includes every tag at every
        // level.
        val process = Runtime.getRuntime().exec("logcat -t 4000 *:V") // last 4000 lines
        process.inputStream.use { input ->
            AppContext.getContext2().openFileOutput("logcat.log", 0).use { output ->
                input.copyTo(output)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Mode 0 passed to openFileOutput writes into filesDir, which is the directory this path
    // points to.
    return File(AppContext.getContext2().filesDir.path + "/logcat.log")
}

fun createCompressedLog(): File {
    AppContext.getContext2().openFileOutput("logcat.log.gz", 0).use { fileOutput ->
        captureLogcat().inputStream().use { fileInput ->
            GZIPOutputStream(fileOutput).use { gzipOut ->
                val buffer = ByteArray(1024)
                var len: Int
                while (fileInput.read(buffer).also { len = it } > 0) {
                    gzipOut.write(buffer, 0, len)
                }
            }
        }
    }
    return File(AppContext.getContext2().filesDir.path + "/logcat.log.gz")
}

/**
 * Header names allow printable ASCII except space and colon, so "X Id" would be encoded.
 */
private val safeFilter: (Char) -> Boolean = { c -> c in '!'..'~' && c != ':' }

/**
 * Values may also contain spaces and tabs.
 */
private val unsafeFilter: (Char) -> Boolean = { c -> c == '\t' || c in ' '..'~' }

private fun String.base64IfNeeded(filter: (Char) -> Boolean): String {
    // One rejected character causes the whole string to be encoded. If encoding throws, break
    // returns the string unchanged.
    for (c in this) if (!filter(c)) {
        try {
            return Base64.encodeToString(toByteArray(), Base64.NO_WRAP)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        break
    }
    return this
}

/**
 * Skips the header when either argument is null.
 */
fun Request.Builder.addEncodedQuery(name: String?, value: String?): Request.Builder {
    if (name != null && value != null) {
        val safeName = name.base64IfNeeded(safeFilter)
        val safeValue = value.base64IfNeeded(unsafeFilter)
        addHeader(safeName, safeValue)
    }
    return this
}
