package app.instrument

import com.facebook.GraphResponse
import com.facebook.GraphRequest
import org.json.JSONException
import org.json.JSONObject

class InstrumentCallback(val data: CrashReporter) : GraphRequest.Callback {
    public override fun onCompleted(response: GraphResponse) {
        try {
            // Only an error-free response whose body has success true forwards the data; anything
            // else is dropped.
            if (response.error == null) {
                val success: JSONObject? = response.jsonObject
                // A body without a "success" field throws JSONException, which is caught and
                // ignored, so nothing is sent.
                if ((success?.getBoolean("success") == true)) {
                    ReportSender.send(this.data.data)
                }
            }
        } catch (e: JSONException) {
        }
    }
}
