/*
 * Adds the extra_questions map to a feedback body as a JSON string, so the server receives it as
 * text; a null or empty map leaves the body without that key.
 */
package feedback

import feedback2.FeedbackBodyBuilder
import org.json.JSONObject

class ExtraQuestionsBodyBuilder(
    val extraQuestions: Map<String, Any>?,
    paramValues: HashMap<String, String>
) : FeedbackBodyBuilder("error_code", paramValues, true) {
    override fun fillPayload(body: JSONObject) {
        val map = extraQuestions
        if (!map.isNullOrEmpty()) {
            val jsonObject = JSONObject()
            for ((key, value) in map) {
                jsonObject.put(key, value)
            }
            body.put("extra_questions", jsonObject.toString())
        }
    }
}
