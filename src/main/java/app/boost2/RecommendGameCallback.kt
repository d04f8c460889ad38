package app.boost2

import com.android.volley.VolleyError
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse
import com.quameza.romsdk.internal.network.response.RecommendGamesResponse
import app.feedback.Logger

class RecommendGameCallback : BaseNetworkCallback() {
    override fun notifyError(error: VolleyError) {
        // Reporting the result always fails with a NullPointerException.
        throw NullPointerException()
    }

    override fun notifyFailure(response: FailureResponse<*>) {
        // Both failure branches only log, then throw like the other callbacks.
        if (NetworkResponses.isUpgradeNeeded(response)) {
            Logger.error("BOOST", "Getting the recommend game list prompts that romsdk needs to be updated")
        } else {
            Logger.error("BOOST", "recommend game list data is invalid")
        }
        // Reporting the result always fails with a NullPointerException.
        throw NullPointerException()
    }

    override fun notifySuccess(response: NetworkResponse) {
        // This unchecked cast throws ClassCastException if the success response is of any other
        // type.
        val r = response as RecommendGamesResponse
        GameCache.addGames(r.recommendGames.getList())
        // Reporting the result always fails with a NullPointerException.
        throw NullPointerException()
    }
}
