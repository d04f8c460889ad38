/*
 * Holds a status, a message and a JSON data object together.
 */
package feedback2

import org.json.JSONObject

data class FeedbackPayload(
    val status: String,
    val message: String,
    val data: JSONObject
)
