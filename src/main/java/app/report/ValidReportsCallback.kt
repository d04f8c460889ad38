package app.report

import S2.f_2
import W2.a_2
import com.facebook.GraphRequest
import org.json.JSONException
import com.facebook.GraphResponse

class ValidReportsCallback(val validReports: ArrayList<a_2>) : GraphRequest.Callback {

    /**
     * Acts only on an error-free response whose body has success set to true; anything else leaves
     * the reports untouched.
     */
    override fun onCompleted(response: GraphResponse) {
        try {
            if (response.error == null) {
                // A missing body or a missing success key counts as failure.
                val isSuccess = response.jsonObject?.getBoolean("success") == true
                if (isSuccess) {
                    validReports.forEach { f_2.a(it.a) }
                }
            }
        } catch (e: JSONException) {
        }
    }
}
