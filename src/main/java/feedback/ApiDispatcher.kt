/*
 * Routes requests from a web page in the WebView to native handlers and answers them by running
 * JavaScript callbacks in that same WebView. dispatch accepts only the "feedback" domain and picks
 * a handler from the handlers map by api name. Each handler reads a JSON parameter string and
 * checks the callback names it is given. It then either replies at once through callJsWithStrings,
 * or launches a task on the activityResultLauncher scope and passes this dispatcher along.
 * Downloads go through MediaStore on newer Android versions. On Q and below, a storage permission
 * is requested first. chooseFile registers its result handler before it opens a picker.
 */
package feedback

import android.Manifest.permission
import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.WebView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import app.analytics.FeedbackEvent
import app.analytics2.EventLogger
import app.feedback3.FeedbackLog
import app.feedback4.AppLogger
import com.jalvevio.activity.FeedbackActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * Holds the WebView that receives every callback and the binding options whose scope, launchers,
 * permission requester and custom headers the handlers read.
 */
class ApiDispatcher(
    val webView: WebView,
    val clientConfig: ClientConfig,
    val bindingOption: BindingOption,
) {

    /**
     * Maps api names coming from dispatch to handlers; each receives the raw JSON params string,
     * or "{}" when the page sent none, and returns the ApiResult handed to the prompt callback.
     */
    val handlers: Map<String, (String) -> ApiResult> = mapOf(
        "get_token" to ::getToken,
        "get_fp_urls" to ::getFpUrls,
        "event_call_back" to ::eventCallBack,
        "show_native_page" to ::showNativePage,
        "get_client_extra_info" to ::getClientExtraInfo,
        "download_file" to ::downloadFile,
    )

    companion object {
        private const val TAG = "[Feedback-ApiDispatcher]"

        // String arguments are wrapped in double quotes, null becomes an empty string literal
        fun callJs(dispatcher: ApiDispatcher, callbackName: String, vararg args: Any?) {
            // Builds a comma-separated argument list with no spaces: for ("abc", null, 3) it
            // yields "abc","",3, so the page runs cb("abc","",3).
            var quotedArgs = ""
            args.forEachIndexed { index, arg ->
                val value = when (arg) {
                    is String -> '"'.toString() + arg + '"'
                    null -> "\"\""
                    else -> arg.toString()
                }
                quotedArgs += value
                if (index != args.size - 1) {
                    quotedArgs += ","
                }
            }

            // The call sits inside an immediately invoked function with try/catch, so an error
            // thrown by the page callback is logged to the page console instead of escaping.
            val url = "javascript: (function() {" +
                    "try { $callbackName($quotedArgs) } " +
                    "catch(err) { console.log(\"\" + err) } })" +
                    " ()"
            val log = "Callback function: $callbackName($quotedArgs)"
            // Only the log line depends on FeedbackLog.enabled; the URL is loaded either way.
            if (FeedbackLog.enabled) {
                Log.i(TAG, log)
            }
            val webView = dispatcher.webView
            JSHookAop.loadUrl(webView, url)
            webView.loadUrl(url)
        }

        // Arguments are passed through as raw JavaScript expressions
        fun callJsWithStrings(
            dispatcher: ApiDispatcher,
            callbackName: String,
            vararg unquotedArgs: String
        ) {
            // joinToString separates with ", ", so ("1", "{}") produces cb(1, {}), and with no
            // arguments the call is cb(), which the no-argument success and error callbacks rely
            // on.
            val args = unquotedArgs.joinToString()
            val url = "javascript: (function() {" +
                    "try { $callbackName($args) } " +
                    "catch(err) { console.log(\"\" + err) } })" +
                    " ()"
            val log = "Callback function: $callbackName($args)"
            if (FeedbackLog.enabled) {
                Log.i(TAG, log)
            }
            val webView = dispatcher.webView
            JSHookAop.loadUrl(webView, url)
            webView.loadUrl(url)
        }

        // Creates a Downloads entry through MediaStore and opens a stream to it; RELATIVE_PATH and
        // MediaStore.Downloads exist only from API 29 on.
        fun createMediaStoreStream(
            dispatcher: ApiDispatcher,
            fileName: String,
            mimeType: String
        ): OutputStream {
            val resolver = dispatcher.webView.context.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }
            // The !! turns a null insert result into a NullPointerException, so callers must
            // expect a throw; the success log is written once the row exists, before any bytes are
            // copied.
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)!!
            val log = "Download attachment successfully, path=$uri"
            if (FeedbackLog.enabled) {
                Log.i(TAG, log)
            }
            // The same !! applies if the resolver cannot open a stream for the new entry.
            return resolver.openOutputStream(uri)!!
        }

        // Opens a stream to a file in the public Downloads directory, throwing
        // FileNotFoundException for names that resolve anywhere else.
        fun openLegacyDownloadStream(dispatcher: ApiDispatcher, fileName: String): FileOutputStream {
            val baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).canonicalFile
            val file = File(baseDir, fileName).canonicalFile
            // Both paths are canonical, so "../x" or a link leading out of Downloads fails this
            // prefix test, while "a.txt" becomes Downloads/a.txt and passes; the appended
            // separator also rejects Downloads itself and a sibling such as Downloads2.
            if (!file.path.startsWith(baseDir.path + File.separator)) {
                throw FileNotFoundException("Invalid file name: $fileName")
            }
            val log = "Download attachment successfully, path=${file.absolutePath}"
            if (FeedbackLog.enabled) {
                Log.i(TAG, log)
            }
            // outputStream() creates the file or truncates an existing one.
            return file.outputStream()
        }

        // Wraps s in double quotes, so abc becomes "abc".
        fun quoteString(dispatcher: ApiDispatcher, s: String) = '"'.toString() + s + '"'
    }

    /**
     * on_success must be non-blank, and a blank on_error becomes null. The token fetch runs on
     * Dispatchers.IO in the launcher scope, and OK is returned before any callback fires.
     */
    private fun getToken(params: String): ApiResult {
        try {
            val paramsJson = JSONObject(params)
            val onSuccess = paramsJson.getString("on_success")
            if (onSuccess.isBlank()) {
                return ApiResult.INVALID_PARAMS
            }
            val onError = paramsJson.getString("on_error")
                .takeUnless { it.isBlank() }

            bindingOption.activityResultLauncher.scope.launch(
                Dispatchers.IO,
                block = TokenFetchTask(this, onSuccess, onError)
            )

            return ApiResult.OK
        } catch (e: JSONException) {
            return ApiResult.OK
        }
    }

    /**
     * limit falls back to 1 when it is absent or not numeric. Unlike getToken, the task runs on
     * the scope's own dispatcher, and a missing type, on_success or on_error key throws
     * JSONException out of this handler.
     */
    private fun getFpUrls(params: String): ApiResult {
        val paramsJson = JSONObject(params)
        val type = paramsJson.getString("type")
        val limit = paramsJson.optInt("limit", 1)
        val onSuccess = paramsJson.getString("on_success")
        if (onSuccess.isBlank()) {
            return ApiResult.INVALID_PARAMS
        }
        val onError = paramsJson.getString("on_error")
            .takeUnless { it.isBlank() }
        bindingOption.activityResultLauncher.scope.launch(
            block = FpUrlsTask(type, this, limit, onError, onSuccess)
        )
        return ApiResult.OK
    }

    /**
     * Records page events whose event_params is a JSON string parsed per event. When no permission
     * requester is bound, it returns OK before reading the event, so nothing is tracked or logged.
     */
    private fun eventCallBack(params: String): ApiResult {
        val paramsJson = JSONObject(params)
        val event: String = paramsJson.getString("event")
        val eventParams: String = paramsJson.getString("event_params")
        val requester = bindingOption.permissionRequester ?: return ApiResult.OK
        when (event) {
            "feedback_success" -> {
                // The topic comes from extra_questions.TopicSelect; a parse error leaves it empty,
                // and the success event is still tracked.
                var topic = ""
                try {
                    val json = JSONObject(eventParams)
                    val extraQuestion = json.optJSONObject("extra_questions")
                    if (extraQuestion != null) {
                        topic = extraQuestion.optString("TopicSelect") ?: ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                EventLogger.trackEvent(
                    FeedbackEvent(
                        issueType = topic,
                        failReason = null,
                        isSuccess = true
                    )
                )
            }
            "feedback_fail" -> {
                var topic = ""
                var errorMessage = ""
                try {
                    val json = JSONObject(eventParams)
                    val extraQuestion = json.optJSONObject("extra_questions")
                    if (extraQuestion != null) {
                        topic = extraQuestion.optString("TopicSelect") ?: ""
                    }
                    // optString yields an empty message when the key is absent; on a parse failure
                    // the catch below stores the raw params as the fail reason instead.
                    errorMessage = json.optString("message")
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorMessage = "parse params failed, params :" + eventParams
                }
                EventLogger.trackEvent(
                    FeedbackEvent(
                        issueType = topic,
                        failReason = errorMessage,
                        isSuccess = false
                    )
                )
            }
            "append_feedback" -> {
                AppLogger.Logger.info(
                    "UI",
                    "[Feedback] start appending feedback, params:" + eventParams
                )
            }
            "submit_feedback" -> {
                AppLogger.Logger.info(
                    "UI",
                    "[Feedback] start submitting feedback, params:" + eventParams
                )
            }
            "page_load_fail" -> {
                // FeedbackActivity.showContent is called on the requester's activity only when
                // event_params parses as JSON.
                try {
                    val json = JSONObject(eventParams)
                    val pagePath = json.optString("page_path")
                    val message = json.optString("message")
                    FeedbackActivity.showContent(requester.activity)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                // Unknown events are logged as warnings but are still answered with OK.
                AppLogger.Logger.warning(
                    "WEBVIEW",
                    "unknown event:$event, params:$eventParams"
                )
            }
        }
        return ApiResult.OK
    }

    /**
     * on_chosen and on_not_implemented are required; on_cancel is optional, with blank becoming
     * null, and feedback_parameters defaults to "{}" when absent.
     */
    private fun showNativePage(params: String): ApiResult {
        val paramsJson = JSONObject(params)
        val nativePageKey = paramsJson.getString("native_page_key")
        if (nativePageKey.isBlank()) {
            return ApiResult.INVALID_PARAMS
        }
        val feedbackParams = paramsJson.optString("feedback_parameters", "{}")
        val onChosen = paramsJson.getString("on_chosen")
        if (onChosen.isBlank()) {
            return ApiResult.INVALID_PARAMS
        }
        val onCancel = paramsJson.getString("on_cancel").takeUnless { it.isBlank() }
        val onNotImplemented = paramsJson.getString("on_not_implemented")
        if (onNotImplemented.isBlank()) {
            return ApiResult.INVALID_PARAMS
        }
        bindingOption.activityResultLauncher.scope.launch(
            block = NativePageTask(
                this,
                onChosen,
                onCancel,
                onNotImplemented,
                nativePageKey,
                feedbackParams,
            )
        )
        return ApiResult.OK
    }

    /**
     * Answers synchronously: each custom header key gets the Fb-Extra-Info- prefix, so lang
     * becomes Fb-Extra-Info-lang, and the object is passed as a raw JavaScript literal.
     */
    private fun getClientExtraInfo(params: String): ApiResult {
        val paramsJson = JSONObject(params)
        val onSuccess = paramsJson.getString("on_success")
        if (onSuccess.isBlank()) {
            return ApiResult.INVALID_PARAMS
        }
        val extras = bindingOption.customHeaders?.mapKeys {
            "Fb-Extra-Info-${it.key}"
        }
        val extrasJson = extras?.let { JSONObject(it) }
        // With no custom headers extrasJson is null and its toString is "null", so the page
        // receives null.
        callJsWithStrings(this, onSuccess, extrasJson.toString())
        return ApiResult.OK
    }

    /**
     * file_url, file_name, on_success and on_error must all be non-blank, or INVALID_PARAMS is
     * returned before anything starts.
     */
    private fun downloadFile(params: String): ApiResult {
        val paramsJson = JSONObject(params)
        val fileUrl = paramsJson.getString("file_url")
        if (fileUrl.isBlank()) {
            return ApiResult.INVALID_PARAMS
        }
        val fileName = paramsJson.getString("file_name")
        if (fileName.isBlank()) {
            return ApiResult.INVALID_PARAMS
        }
        val onSuccess = paramsJson.getString("on_success")
        if (onSuccess.isBlank()) {
            return ApiResult.INVALID_PARAMS
        }
        val onError = paramsJson.getString("on_error")
        if (onError.isBlank()) {
            return ApiResult.INVALID_PARAMS
        }
        // Up to Android Q the download waits for WRITE_EXTERNAL_STORAGE and starts only from the
        // permission callback. With no permission requester bound, nothing starts, but OK is still
        // returned.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            val requester = bindingOption.permissionRequester
            requester?.requestPermissions(
                arrayOf(permission.WRITE_EXTERNAL_STORAGE),
                DownloadPermissionCallback(this, fileUrl, fileName, onSuccess, onError)
            )
        } else {
            // Later versions need no permission, so the task launches immediately on
            // Dispatchers.IO with no-argument success and error callbacks.
            val onSuccessCallback = SuccessNoArgsCallback(this, onSuccess)
            val onErrorCallback = ErrorNoArgsCallback(this, onError)

            bindingOption.activityResultLauncher.scope.launch(
                Dispatchers.IO,
                block = DownloadFileTask(fileName, fileUrl, this, onSuccessCallback, onErrorCallback)
            )
        }
        return ApiResult.OK
    }

    /**
     * Requests outside the feedback domain return false. For feedback requests the result goes to
     * callback and true is returned; an unknown api yields NOT_FOUND.
     */
    fun dispatch(
        domain: String,
        api: String,
        params: String?,
        callback: PromptConfirmCallback,
    ): Boolean {
        val log = "Domain = $domain, Api = $api, Params = $params"
        if (FeedbackLog.enabled) {
            Log.i(TAG, log)
        }
        if (domain != "feedback") return false
        val handler = handlers[api]
        var result = if (handler != null) {
            // A null params string is replaced by "{}"; exceptions thrown by a handler propagate
            // out of dispatch.
            handler(params ?: "{}")
        } else {
            ApiResult.NOT_FOUND
        }
        if (result.message != "Not Found") {
            callback(result)
            return true
        } else {
            callback(result)
            return true
        }
    }

    fun chooseFile(requestCode: Int, uploadFilesCallback: UploadFilesCallback, uploadResult: UploadResultCallback, showFeedbackSelectFileError: PromptCallback) {
        // Set callback
        bindingOption.activityResultLauncher.apply {
            // onPicked is replaced before any picker launches, so the picked URIs reach a handler
            // bound to this call's callbacks.
            onPicked = UriListHandler(showFeedbackSelectFileError, this@ApiDispatcher, uploadFilesCallback, uploadResult)
        }
        val context = bindingOption.activityResultLauncher.context
        // Use the photo picker when available, otherwise fall back to the generic content chooser
        if (!ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(context)) {
            // The generic launcher is nullable; when it is absent no chooser opens.
            bindingOption.activityResultLauncher.launcher?.launch("*/*", null)
            return
        } else {
            // requestCode counts from 1, so requestCode 1 selects pickLaunchers[0].
            bindingOption.activityResultLauncher.pickLaunchers[requestCode - 1].launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo),
                null
            )
        }
    }
}
