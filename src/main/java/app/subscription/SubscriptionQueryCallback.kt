/*
 * Turns the outcome of a subscription request into a Resource on resultLiveData. A transport
 * failure becomes an error carrying the exception message, an error response becomes FAILED with
 * its message and code, and a success carries the response's groups.
 */
package app.subscription

import app.model.ProductConfig
import app.network.ErrorApiResponse
import app.network.Resource
import app.network.SessionCallback
import com.jalvevio.network.response.SubscriptionResponse

class SubscriptionQueryCallback(
    @JvmField val resultLiveData: androidx.lifecycle.MutableLiveData<Resource<List<ProductConfig>>>
) : SessionCallback<SubscriptionResponse>() {

    override fun onFailure(error: com.android.volley.VolleyError) {
        val resource = Resource.ResourceFactory.error<List<ProductConfig>>(error.message)
        resultLiveData.setValue(resource)
    }

    override fun handleErrorResponse(response: ErrorApiResponse<SubscriptionResponse>): Boolean {
        val message = response.message
        val code = response.code
        // Built directly rather than through ResourceFactory so that the response code is kept; a
        // null message becomes "Failed".
        val resource = Resource<List<ProductConfig>>(
            data = null,
            status = Resource.ConnectionStatus.FAILED,
            message = message ?: "Failed",
            code = code
        )
        resultLiveData.setValue(resource)
        return false
    }

    override fun onSuccess(response: SubscriptionResponse) {
        val resource = Resource.ResourceFactory.success(response.groups)
        resultLiveData.setValue(resource)
    }
}
