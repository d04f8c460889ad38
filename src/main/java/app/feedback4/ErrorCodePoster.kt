package app.feedback4

import feedback.ExtraQuestionsBodyBuilder
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

object ErrorCodePoster {

    /**
     * Sends an automatic feedback report; [EventConfig] carries the remaining retry count.
     */
    @JvmStatic
    suspend fun post(
        retries: Int, content: String?, type: String?,
        errorCode: String?, callback: ((Boolean) -> Unit)?,
    ) {
       var token = FeedbackHelper.accessToken;
       var client = FeedbackHelper.generateFeedbackClient()
       // The report parameters are built fresh for each send, so a retry carries the current
       // device and session state.
       @Suppress("UNCHECKED_CAST")
       var request = ExtraQuestionsBodyBuilder(mapOf("content" to (content ?: "")),FeedbackHelper.buildReportParams().apply {
           put("AutoType", type)
           // ErrorCode is added only when not null; AutoType is always put, even as null.
           errorCode?.let { put("ErrorCode", it) }
       } as HashMap<String, String>)
       // A successful post tells the caller true.
       var dispatcher: (JSONObject) -> Unit = { callback?.invoke(true) }
       // The failure handler holds the retry count and the original arguments so that a failed
       // post can be sent again; with no retry left the caller hears false.
       var eventConfig: (String) -> Unit = {
           if (retries > 0) {
               CoroutineScope(Dispatchers.Main).launch {
                   ErrorCodeRetryPoster.run(content, type, errorCode, retries, callback)
               }
           } else {
               callback?.invoke(false)
           }
       }
       client.postFeedbackForErrorCode(request, dispatcher, eventConfig);
    }

    object ErrorCodeRetryPoster {
        /**
         * Waits briefly, then posts again with one retry fewer.
         */
        suspend fun run(
            content: String?, type: String?, errorCode: String?, retries: Int, callback: ((Boolean) -> Unit)?,
        ) {
            // The 500 ms delay spaces out retries so that failed posts are not re-sent at once.
            delay(500)
            var token = FeedbackHelper.accessToken;
            CoroutineScope(Dispatchers.Main).launch {
                // Each retry counts down by one, so a chain starting at n makes at most n further
                // posts.
                ErrorCodePoster.post(retries - 1, content, type, errorCode, callback)
            }
        }
    }
}
