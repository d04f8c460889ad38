package app.report

import S2.f_2
import W2.a_2
import com.facebook.GraphRequest
import org.json.JSONException
import y2.u_2

class ValidReportsCallback(val validReports: ArrayList<a_2>) : GraphRequest.b_2 {

    /**
     * Acts only on an error-free response whose body has success set to true; anything else leaves
     * the reports untouched.
     */
    override fun b(response: u_2) {
        try {
            if (response.c == null) {
                // A missing body or a missing success key counts as failure.
                val isSuccess = response.d?.getBoolean("success") == true
                if (isSuccess) {
                    validReports.forEach { f_2.a(it.a) }
                }
            }
        } catch (e: JSONException) {
        }
    }
}
