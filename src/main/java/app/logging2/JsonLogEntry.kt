/*
 * Builds a JSON string with a "key" field and a nested "value" object filled from the non-null
 * pairs. toJsonWithConfig starts from an object built from the configured base log, so its other
 * fields are kept and "key" and "value" replace any existing ones.
 */
package app.logging2

import app.feedback.FeedbackConfigHolder
import app.json.JsonPayload
import org.json.JSONObject

class JsonLogEntry(
    val key: String,
    vararg val values: Pair<String, Any?>?
) : JsonPayload {

    override fun toJson() = JSONObject().let { json ->
        json.put("key", key)
        // A null second value adds nothing, and a repeated name keeps its last value.
        json.put("value", JSONObject().let { value ->
            values.forEach { pair -> if (pair != null) value.put(pair.first, pair.second) }
            value
        })
        json.toString()
    }

    override fun toJsonWithConfig(): String {
        return JSONObject(FeedbackConfigHolder.eventLogConfig.baseLog).let { json ->
            json.put("key", key)
            json.put("value", JSONObject().let { value ->
                values.forEach { pair -> if (pair != null) value.put(pair.first, pair.second) }
                value
            })
            json.toString()
        }
    }
}
