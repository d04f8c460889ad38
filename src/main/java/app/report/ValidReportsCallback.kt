/*
 * Deletes the report files for a batch only when the Graph response has no error and its JSON has
 * success true. A missing or non-boolean success field throws JSONException, which is caught, and
 * the files are kept.
 */
package app.report

import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.GraphRequest
import org.json.JSONException
import com.facebook.GraphResponse

class ValidReportsCallback(val validReports: ArrayList<ReportEntry>) : GraphRequest.Callback {

    override fun onCompleted(response: GraphResponse) {
        try {
            if (response.error == null) {
                val isSuccess = response.jsonObject?.getBoolean("success") == true
                if (isSuccess) {
                    validReports.forEach { InstrumentUtility.deleteFile(it.fileName) }
                }
            }
        } catch (e: JSONException) {
        }
    }
}
