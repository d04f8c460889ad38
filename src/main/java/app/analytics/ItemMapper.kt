/*
 * Chooses one of several small conversions by an integer selector, casting the input to the type
 * each branch expects.
 */
package app.analytics

import com.jalvevio.model.SelectedAppInfo
import feedback.FeedbackLogFile
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

internal class ItemMapper(private val selector: Int) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? = when (selector) {
        0 -> (input as SelectedAppInfo).getTunnelingName()
        1 -> input == null
        2 -> {
            val entry = input as Map.Entry<*, *>
            val key = entry.key as String
            val element = entry.value as JsonElement
            // Emits one JSON object member: the key as a quoted JSON string, a colon, then the
            // element's text, so key a with value 1 gives "a":1.
            StringBuilder().apply { append(JsonPrimitive(key)); append(':'); append(element) }.toString()
        }
        3 -> { input as String; Unit }
        4 -> { val c = input as Char; c.code in 33..126 }
        5 -> (input as FeedbackLogFile).showName
        else -> (input as CharSequence).toString()
    }
}
