/*
 * Handles a Graph API response by calling ReportSender.send with the reporter's data only when
 * there is no error and the body's "success" flag is true.
 */
package app.instrument

import app.sdk.GraphResponse
import com.facebook.GraphRequest
import org.json.JSONException
import org.json.JSONObject

class InstrumentCallback(val data: CrashReporter) : GraphRequest.b_2 {
    public override fun b(response: GraphResponse) {
        try {
            if (response.error == null) {
                val success: JSONObject? = response.body
                // A missing or non-boolean "success" key throws JSONException, which is silently
                // ignored.
                if ((success?.getBoolean("success") == true)) {
                    ReportSender.send(this.data.data)
                }
            }
        } catch (e: JSONException) {
        }
    }
}
