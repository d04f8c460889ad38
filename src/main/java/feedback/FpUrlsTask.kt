package feedback

import app.feedback.fp.FeedbackUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** get_fp_urls: fetches up to [limit] file-picker upload tokens of [type] and hands them to the page. */
internal class FpUrlsTask(
    private val type: String,
    private val dispatcher: ApiDispatcher,
    private val limit: Int,
    private val onError: String?,
    private val onSuccess: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val urls = JSONArray()
        // One token request per slot, made one after another. Failed requests are skipped, so the
        // list may hold fewer than limit entries, and a limit of 0 makes none.
        repeat(limit) {
            val fpConfig = FeedbackUploader.requestFpToken(dispatcher.clientConfig, "/v1/filepicker/token/", type)
            if (fpConfig != null) {
                urls.put(
                    JSONObject()
                        .put("fp_product", fpConfig.product)
                        .put("fp_upload_url", fpConfig.uploadUrl)
                        .put("token", fpConfig.token)
                )
            }
        }
        withContext(Dispatchers.Main) {
            // Succeeds with at least one token. With no tokens and no error callback, the page
            // gets no answer.
            if (urls.length() > 0) {
                ApiDispatcher.callJsWithStrings(dispatcher, onSuccess, urls.toString())
            } else if (onError != null) {
                ApiDispatcher.callJs(dispatcher, onError, "Get file picker token failure")
            }
        }
    }
}
