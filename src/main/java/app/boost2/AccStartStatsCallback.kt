/*
 * Receives the outcome of the acc_start statistics request and only logs success and failure. On a
 * network error it resends the same BoostTriggerEventRequest for the same game and flag. The
 * resend gets a new callback whose count is one lower, so count caps the chain of resends.
 */
package app.boost2

import android.os.Build
import com.quameza.romsdk.internal.network.BoostTriggerEventRequest
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse
import com.quameza.romsdk.internal.network.response.SimpleResponse
import app.feedback.Logger
import http.RequestQueue
import app.boost.core2.AppContext
import com.android.volley.VolleyError

class AccStartStatsCallback(
    private val count: Int,
    private val gameNo: String,
    private val isPre: Boolean
) :
    BaseNetworkCallback() {
    override fun notifySuccess(response: NetworkResponse) {
        val resp = response as SimpleResponse
        Logger.i("BOOST", "Boost Behavior Start(acc_start) Statistics Interface Success")
    }

    override fun notifyFailure(response: FailureResponse<*>) {
        Logger.e(
            "BOOST",
            "Boost behavior start(acc_start) statistics interface failed:" + response.status
        )
    }

    override fun notifyError(error: VolleyError) {
        Logger.e("BOOST", "Boost Behavior Start(acc_start) statistics interface error")
        // Resends happen only on API level 23; on any other level the error is just logged.
        if (Build.VERSION.SDK_INT != 23) return
        // A count of 0 ends the chain. Starting at 2, an error resends with 1, the next resends
        // with 0, and a third error stops here.
        if (count == 0) {
            Logger.e("BOOST", "Boost behavior started (acc_start) statistics interface is retrying")
            return
        }
        Logger.e("BOOST", "Boost Behavior Started(acc_start) Statistics Interface Started Retries")
        RequestQueue.getInstance(AppContext.getContext2()).add(
            BoostTriggerEventRequest(
                gameNo, isPre,
                AccStartStatsCallback(count - 1, gameNo, isPre)
            )
        )
    }
}
