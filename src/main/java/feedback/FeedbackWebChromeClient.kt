/*
 * Handles the page's JavaScript dialogs inside a WebView. alert and confirm open native dialogs
 * whose buttons resolve the JsResult, and prompt serves as a bridge into native code. A prompt
 * message is parsed as JSON, and when its domain is "feedback" the api and params go to
 * ApiDispatcher, whose callback answers the prompt with the result as a string. Any other domain
 * or malformed JSON declines the prompt, and file chooser requests are only logged.
 */
package feedback

import app.feedback3.FeedbackLog
import android.app.AlertDialog
import android.net.Uri
import android.util.Log
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import org.json.JSONException
import org.json.JSONObject

class FeedbackWebChromeClient(private val dispatcher: ApiDispatcher) : WebChromeClient() {

    private val tag = "FeedbackWebChromeClient"

    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        // Returning false hands the dialog back to the WebView's default handling.
        if (view == null || message == null || result == null) {
            return false
        }
        AlertDialog.Builder(view.context).apply {
            setMessage(message)
            setPositiveButton("OK") { _, _ ->
                result.confirm()
            }
            setNegativeButton("Cancel") { _, _ ->
                result.cancel()
            }
            // The dialog can only close through a button, and each button resolves result, so the
            // page is never left waiting on it.
            setCancelable(false)
        }.show()
        return true
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        if (view == null || message == null || result == null) {
            return false
        }
        AlertDialog.Builder(view.context).apply {
            setMessage(message)
            setPositiveButton("OK") { _, _ ->
                result.confirm()
            }
            setNegativeButton("Cancel") { _, _ ->
                result.cancel()
            }
            // OK makes confirm() return true in the page and Cancel makes it return false.
            setCancelable(false)
        }.show()
        return true
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        val tag = tag
        if (view == null || url == null || message == null || result == null) {
            return false
        }

        try {
            // Expects an object such as {"domain":"feedback","api":"x","params":"y"}; a missing
            // key makes getString throw JSONException, which is caught below.
            val data = JSONObject(message)
            val domain = data.getString("domain")
            return if (domain == "feedback") {
                // The callback may run later; its string becomes the return value of the page's
                // prompt(), while rs tells the WebView whether the prompt was handled.
                val rs = dispatcher.dispatch(
                    domain = domain,
                    api = data.getString("api"),
                    params = data.getString("params")
                ) {
                    result.confirm(it.toString())
                }

                val warning = "Dispatch result: $rs"
                if (FeedbackLog.enabled) {
                    Log.i("[$tag]", warning)
                }
                rs
            } else {
                val warning = "Error domain: $domain"
                if (FeedbackLog.enabled) {
                    Log.w("[$tag]", warning)

                }
                // Returning false leaves the prompt to the WebView's default handling.
                false
            }
        } catch (e: JSONException) {
            val warning = "Error json data: $e"
            if (FeedbackLog.enabled) {
                Log.w("[$tag]", warning)

            }
            e.printStackTrace()
        }
        // Reached only after a JSONException, so malformed messages are also left to the default
        // handling.
        return false
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri?>?>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        val message = "show file chooser, $fileChooserParams"
        val tag = tag
        if (FeedbackLog.enabled) {
            Log.i("[$tag]", message)

        }
        // The base WebChromeClient returns false, so no chooser is opened by this override.
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }
}
