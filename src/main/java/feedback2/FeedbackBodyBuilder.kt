/*
 * Builds a UTF-8 JSON feedback request body after uploading the log files that the config's
 * repository resolves for source. buildBody drops missing or empty files, retries uploads in
 * rounds, stores the returned show_name/url pairs, then adds device, app and extra-info fields and
 * passes the JSON to fillPayload. Upload callbacks write into a results list and an error string
 * that the later steps read. Subclasses add their request-specific fields by overriding
 * fillPayload.
 */
package feedback2

import android.os.Build
import feedback.ClientConfig
import feedback.FeedbackLogFile
import feedback.FeedbackUploadFile
import app.feedback.fp.FeedbackUploader
import java.io.ByteArrayInputStream
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

open class FeedbackBodyBuilder(
    val source: String,
    val extraInfo: HashMap<String, String>?,
    val sendLogs: Boolean
) {
    suspend fun buildBody(config: ClientConfig): ByteArrayInputStream {
        var logUris = ""
        var error = ""
        // Receives the uploaded and the failed log files; none is set.
        val onLogsUploaded: ((List<FeedbackLogFile>, List<FeedbackLogFile>) -> Unit)? = null

        val logFiles = config.fileRepository.resolveFiles(source)
        // A null or empty file list skips uploading and leaves both logUris and error blank, so
        // neither optional field is written.
        if (!logFiles.isNullOrEmpty()) {
            val filtered = logFiles.filter { it.file.exists() && it.file.length() > 0L }
            if (filtered.isEmpty()) {
                error = "File does not exist or is of size 0"
            } else {
                // Each slot pairs a file with its upload result; null marks it as pending, and the
                // success callback overwrites the slot at its index.
                val results = filtered.map { it to null as FeedbackUploadFile? }.toMutableList()
                var uploadError = ""
                // The permit count is capped at 4 and never exceeds the file count; for example, 2
                // files give 2 permits.
                val semaphore = Semaphore(min(4, filtered.size))
                // Up to 5 rounds, each retrying the files that are not uploaded yet.
                var attempt = 0
                while (attempt < 5) {
                    results.forEachIndexed { index, (logFile, uploadFile) ->
                        if (uploadFile == null) {
                            semaphore.withPermit {
                                if (sendLogs) {
                                    FeedbackUploader.uploadLogFileForErrorCode(
                                        logFile.file,
                                        logFile.showName,
                                        config,
                                        { uploaded -> results[index] = logFile to uploaded },
                                        { _, message -> uploadError = message }
                                    )
                                } else {
                                    FeedbackUploader.uploadLogFile(
                                        logFile.file,
                                        logFile.showName,
                                        config,
                                        { uploaded -> results[index] = logFile to uploaded },
                                        { _, message -> uploadError = message }
                                    )
                                }
                            }
                        }
                    }
                    // Only pending files are retried. Once every slot is filled, the last failure
                    // message is cleared so no error is reported; otherwise, after 5 rounds, the
                    // last message stays.
                    if (results.any { it.second == null }) {
                        attempt++
                    } else {
                        uploadError = ""
                        break
                    }
                }

                val uploadedFiles = results.mapNotNull { it.second }
                // Both lists keep the original file order and together cover every filtered file.
                val succeededFiles = results.filter { it.second != null }.map { it.first }
                val failedFiles = results.filter { it.second == null }.map { it.first }
                val errorMessage = uploadError
                val logUrisArray = JSONArray()
                uploadedFiles.forEach { uploaded ->
                    logUrisArray.put(
                        JSONObject().apply {
                            put("show_name", uploaded.showName)
                            put("url", uploaded.url)
                        }
                    )
                }
                logUris = logUrisArray.toString()
                error = errorMessage

                withContext(Dispatchers.Main) {
                    onLogsUploaded?.invoke(succeededFiles, failedFiles)
                }
            }
        }

        val json = JSONObject()
        json.put("client_product", Build.PRODUCT)
        json.put("system_type", config.systemType)
        json.put("system_version", Build.VERSION.SDK_INT.toString())
        json.put("app_version_code", config.appVersionCode)
        json.put("screen_size", config.screenSize)
        // If files were present but none uploaded, logUris is "[]", which is not blank, so the
        // field is still written as that string.
        if (!logUris.isBlank()) {
            json.put("client_log_urls", logUris)
        }
        val extra = JSONObject().apply {
            if (!extraInfo.isNullOrEmpty()) {
                for ((key, value) in extraInfo) {
                    // Each key gets a prefix; for example, key user becomes Fb-Extra-Info-user.
                    // The fixed SDK-Version entry below overwrites a caller key of that name.
                    put("Fb-Extra-Info-$key", value)
                }
            }
            put("Fb-Extra-Info-SDK-Version", "2.10.4")
            if (!error.isBlank()) {
                put("Fb-Extra-Info-SDK-LogFileError", error)
            }
        }
        // Both client_log_urls and client_extra_info hold JSON serialized as strings, not nested
        // objects.
        json.put("client_extra_info", extra.toString())
        fillPayload(json)
        return ByteArrayInputStream(json.toString().toByteArray(Charsets.UTF_8))
    }

    /**
     * The base version throws, so buildBody only returns when a subclass overrides this to add its
     * fields to json before it is encoded.
     */
    open fun fillPayload(json: JSONObject) {
        throw NullPointerException()
    }
}
