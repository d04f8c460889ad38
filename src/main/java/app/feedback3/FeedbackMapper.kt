/*
 * Turns feedback server responses into FeedbackPayload objects and maps each FeedbackCategory to a
 * request path.
 */
package app.feedback3

import feedback.FeedbackCategory
import feedback.FeedbackResponse
import feedback2.FeedbackPayload
import org.json.JSONObject
import kotlin.text.Charsets

object FeedbackMapper {
    @JvmStatic
    fun parseResponse(response: FeedbackResponse): FeedbackPayload {
        return json2FeedbackDetail(String(response.data, Charsets.UTF_8))
    }

    private fun json2FeedbackDetail(json: String): FeedbackPayload {
        // JSONObject and its getters throw JSONException on invalid JSON or a missing status, msg
        // or data field. A malformed response therefore fails here instead of yielding a partial
        // payload.
        val jsonObject = JSONObject(json)
        return FeedbackPayload(
            jsonObject.getString("status"),
            jsonObject.getString("msg"),
            jsonObject.getJSONObject("data")
        )
    }

    @JvmStatic
    fun endpointPath(category: FeedbackCategory): String {
        // MAIN, and any category with no case below, keeps "/main".
        var path = "/main"
        when (category) {
            // For example, NEW gives "/add" and FAQ gives "/qa_detail".
            FeedbackCategory.NEW -> path = "/add"
            FeedbackCategory.HISTORY -> path = "/list"
            FeedbackCategory.DETAIL -> path = "/detail"
            FeedbackCategory.FAQ -> path = "/qa_detail"
            FeedbackCategory.MAIN -> {}
        }
        return path
    }
}
