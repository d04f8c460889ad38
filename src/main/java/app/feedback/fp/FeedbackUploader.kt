/*
 * Uploads feedback attachments, either picked content URIs or log files, to a file-picker service
 * after getting an upload token for them. The three public entry points gather a stream, a name
 * and a size, then all hand off to uploadStream. uploadStream makes sure a token config is cached
 * on the ClientConfig, checks the size limit and runs InternalUploadCoroutine. The ClientConfig is
 * the shared state: normal uploads cache one config per type, while the error-code path keeps a
 * single config that it refreshes near its timestamp. Most failures are logged and passed to the
 * listener with code 0.
 */
package app.feedback.fp

import kotlinx.coroutines.coroutineScope

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

import app.feedback3.FeedbackLog

import feedback.ClientConfig
import feedback.FeedbackRequests
import feedback.FeedbackUploadFile
import feedback.MediaUploadStep

import feedback2.ErrorCodeFunction
import feedback2.ErrorCodeListener
import feedback2.UploadListener

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

import org.json.JSONException
import org.json.JSONObject

object FeedbackUploader {
    private const val FEEDBACK_UPLOAD_TAG = "Feedback-Upload"

    /**
     * Builds the request path as path plus a type query, so "/v1/filepicker/token/" with
     * "user_image" becomes "/v1/filepicker/token/?type=user_image". It reads product, upload URL
     * and token from the response's "data" object. tokenType is copied from the argument, not from
     * the response. A network or parse failure is logged and gives null, which callers treat as
     * having no token.
     */
    suspend fun requestFpToken(config: ClientConfig, path: String, type: String): FpConfig? {
        val response = try {
            FeedbackRequests.getRequest(config, "$path?type=$type")
        } catch (e: IOException) {
            FeedbackLog.e(FEEDBACK_UPLOAD_TAG, "Get FP token failure: path = $path, exception = $e")
            return null
        }
        return try {
            // String(bytes) decodes with the platform default charset.
            val bytes = response.data
            val jsonObject = JSONObject(String(bytes))
            val fpJson = jsonObject.getJSONObject("data")
            FpConfig(
                product = fpJson.getString("fp_product"),
                uploadUrl = fpJson.getString("fp_upload_url"),
                token = fpJson.getString("token"),
                tokenType = type
            )
        } catch (e: JSONException) {
            FeedbackLog.e(FEEDBACK_UPLOAD_TAG, "Parse FP token failure: path = $path, exception = $e")
            null
        } catch (e: IOException) {
            FeedbackLog.e(FEEDBACK_UPLOAD_TAG, "Parse FP token failure: path = $path, exception = $e")
            null
        }
    }

    /**
     * Reads the display name and size from the content resolver and picks image or video from the
     * MIME type. It then streams the content through uploadStream, adding the chosen file type to
     * every listener callback. The query uses feedbackConfig.context, but the stream is opened
     * from the context parameter.
     */
    suspend fun uploadFromUri(
        context: Context,
        uri: Uri,
        feedbackConfig: ClientConfig,
        config: suspend (FeedbackUploadFile) -> Unit,
        listener: MediaUploadStep?
    ) {
        // These are declared outside the try so that the catch can still report them.
        // resultFileType stays empty if the failure happens before the type is known.
        var fileName = ""
        var fileSize: Long = 0
        var resultFileType = ""
        try {
            val mimeType = feedbackConfig.context.contentResolver.let {
                val cursor = it.query(uri, null, null, null, null)
                cursor?.use { csr ->
                    if (csr.moveToFirst()) {
                        val displayNameIndex = csr.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        val sizeIndex = csr.getColumnIndex(OpenableColumns.SIZE)
                        // getColumnIndex returns -1 for a missing column. fileSize then stays 0,
                        // which passes the size check later.
                        if (sizeIndex != -1) {
                            fileSize = csr.getLong(sizeIndex)
                        }
                        fileName = csr.getString(displayNameIndex)
                        // The MIME type is only looked up when the cursor has a row. An empty or
                        // null cursor gives null, which is treated as an image.
                        feedbackConfig.context.contentResolver.getType(uri)
                    } else {
                        null
                    }
                }
            }
            val fileType: String
            val uploadType: String
            // For example, "video/mp4" gives video/user_video, while "image/png",
            // "application/pdf" or null all give image/user_image.
            if (mimeType != null && mimeType.contains("video")) {
                fileType = "video"
                uploadType = "user_video"
            } else {
                fileType = "image"
                uploadType = "user_image"
            }
            resultFileType = fileType
            val inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream == null) {
                listener?.invoke(0, "Local IO failed", fileType)
                return
            }
            // use closes the stream once uploadStream returns or throws.
            inputStream.use {
                uploadStream(
                    false,
                    it,
                    feedbackConfig,
                    uploadType,
                    fileName,
                    fileSize,
                    false,
                    config,
                    { code, message -> listener?.invoke(code, message, fileType) }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FeedbackLog.e(
                FEEDBACK_UPLOAD_TAG,
                "File uploading exception, uri = $uri, ${e.message}"
            )
            listener?.invoke(0, "File uploading exception, uri = $uri", resultFileType)
        }
    }

    /**
     * Uploads an existing log file as "user_log" with compression on and a declared size of 0, so
     * the size limit never rejects it as long as the limit is non-negative. A missing file, or any
     * exception from the upload setup, is reported with code 0.
     */
    suspend fun uploadLogFile(
        file: File,
        fileName: String,
        feedbackConfig: ClientConfig,
        config: suspend (FeedbackUploadFile) -> Unit,
        listener: UploadListener?
    ) {
        if (!file.exists()) {
            FeedbackLog.e(FEEDBACK_UPLOAD_TAG, "File not found, name = ${file.name}")
            listener?.invoke(0, "File not found, name = ${file.name}")
            return
        }
        FeedbackLog.i(
            FEEDBACK_UPLOAD_TAG,
            "File name = ${file.name}, File size = ${file.length()} bytes"
        )
        try {
            uploadStream(
                false,
                FileInputStream(file),
                feedbackConfig,
                "user_log",
                fileName,
                0,
                true,
                config,
                listener
            )
        } catch (e: Exception) {
            FeedbackLog.e(FEEDBACK_UPLOAD_TAG, "File not found, File path = ${file.path}")
            listener?.invoke(0, "File not found, File path = ${file.path}")
        }
    }

    /**
     * Same as uploadLogFile, but it passes true for isErrorCodePath, so the token comes from the
     * error-code endpoint and the single cached config.
     */
    suspend fun uploadLogFileForErrorCode(
        file: File,
        fileName: String,
        feedbackConfig: ClientConfig,
        config: ErrorCodeFunction,
        listener: ErrorCodeListener?
    ) {
        if (!file.exists()) {
            FeedbackLog.e(
                FEEDBACK_UPLOAD_TAG,
                "From error code, file not found, name = ${file.name}"
            )
            listener?.invoke(0, "File not found, name = ${file.name}")
            return
        }
        try {
            FeedbackLog.i(
                FEEDBACK_UPLOAD_TAG,
                "From error code, File name = ${file.name}, File size = ${file.length()} bytes"
            )
            uploadStream(
                true,
                FileInputStream(file),
                feedbackConfig,
                "user_log",
                fileName,
                0,
                true,
                config,
                listener
            )
        } catch (e: Exception) {
            FeedbackLog.e(FEEDBACK_UPLOAD_TAG, "File not found, File path = ${file.path}")
            listener?.invoke(0, "File not found, File path = ${file.path}")
        }
    }

    /**
     * Resolves a token config first, then checks the size, then uploads. On the normal path a
     * token is fetched only when none is cached for type. If a fetch fails, any config already
     * cached is still used below. Only a config that is still null ends the upload with "Get file
     * picker token failure".
     */
    suspend fun uploadStream(
        isErrorCodePath: Boolean,
        inputStream: InputStream,
        feedbackConfig: ClientConfig,
        type: String,
        fileName: String,
        fileSize: Long,
        compress: Boolean,
        config: suspend (FeedbackUploadFile) -> Unit,
        listener: (suspend (Int, String) -> Unit)?
    ) {
        FeedbackLog.i(FEEDBACK_UPLOAD_TAG, "Get FP token from error code: $isErrorCodePath")
        if (!isErrorCodePath && feedbackConfig.getFpConfig(type) == null) {
            val tempFPConfig = requestFpToken(feedbackConfig, "/v1/filepicker/token/", type)
            tempFPConfig?.let {
                feedbackConfig.setFpConfig(it)
            }
            FeedbackLog.i(FEEDBACK_UPLOAD_TAG, "Init FPClient, FPConfig = null")
        } else if (isErrorCodePath) {
            // For example, with timestampMillis at 1,000,000 a refresh happens once currentTime
            // reaches 700,000. A failed refresh keeps the old config.
            val currentTime: Long = System.currentTimeMillis()
            // Fetch a new error-code token when none is cached or it is within five minutes of its timestamp
            if (feedbackConfig.getFpConfig() == null ||
                currentTime >= feedbackConfig.getFpConfig()!!.timestampMillis - 300000
            ) {
                val tempFPConfig = requestFpToken(
                    feedbackConfig,
                    "/v1/filepicker/fb_error_code/token/",
                    "user_log"
                )
                tempFPConfig?.let {
                    feedbackConfig.updateErrorCodeFpConfig(it)
                }
                FeedbackLog.i(
                    FEEDBACK_UPLOAD_TAG,
                    "Init FPClient, FPConfig for error code = ${feedbackConfig.getFpConfig()}"
                )
            }
        }
        // The lookup must match the branch above: the untyped getter on the error-code path, and
        // the per-type getter otherwise.
        val fpConfig = if (isErrorCodePath) {
            feedbackConfig.getFpConfig()
        } else {
            feedbackConfig.getFpConfig(type)
        }
        if (fpConfig == null) {
            FeedbackLog.e(FEEDBACK_UPLOAD_TAG, "Get file picker token failure")
            listener?.invoke(0, "Get file picker token failure")
            return
        } else {
            FeedbackLog.i(
                FEEDBACK_UPLOAD_TAG,
                "Get file picker token, type = FPTokenType(type=$type)"
            )
        }
        // Index 1 of fileSizeLimits is the limit compared against here. Only a declared fileSize
        // above it is rejected, so streams whose size is unknown (0) are not checked.
        val sizeLimit = fpConfig.fileSizeLimits[1]
        if (fileSize > sizeLimit) {
            listener?.invoke(0, "The file size exceeds the limit")
            return
        }
        try {
            // coroutineScope waits for every child coroutine the upload starts before returning. A
            // failure in any of them is rethrown here, where the catch turns it into a code-0
            // listener call and an error log.
            coroutineScope {
                InternalUploadCoroutine(
                    fileName,
                    config,
                    inputStream,
                    fpConfig,
                    compress
                )()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.invoke(
                0,
                "Failed to upload file: ${e.message ?: e.toString()}"
            )
            FeedbackLog.e(
                FEEDBACK_UPLOAD_TAG,
                "Failed to upload file: ${e.message ?: e.toString()}"
            )
        }
    }
}
