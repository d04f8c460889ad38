package app.network2

import app.feedback4.AppLogger
import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.SessionCallback
import com.android.volley.VolleyError

/**
 * Answer of POST /a/v1/onelink (promotion + link): the share runs only once the server has
 * accepted the link; [onReady] gets true then, false on a server error or a failed request.
 */
class OneLinkRequestListener(
    private val promotion: String,
    private val linkUrl: String,
    private val onReady: (Boolean) -> Unit,
) : SessionCallback<JsonData>() {

    override fun onSuccess(data: JsonData) {
        onReady(true)
    }

    override fun handleErrorResponse(response: ErrorApiResponse<JsonData>): Boolean {
        AppLogger.Logger.error("AD", "onelink report failed: $promotion $linkUrl ${response.message}")
        onReady(false)
        return false
    }

    override fun onFailure(error: VolleyError) {
        AppLogger.Logger.error("AD", "onelink report error: $promotion $linkUrl ${error.message}")
        onReady(false)
    }
}
