/*
 * Hands the payload's error_code_id, empty when absent, to the optional callback.
 */
package feedback

import org.json.JSONObject

internal class ErrorCodeCallbackJob(private val callback: ((String) -> Unit)?, private val payload: JSONObject) {

    fun run() {
        callback?.invoke(payload.optString("error_code_id"))
    }
}
