package app.subscription

import app.model.ProductConfig
import app.network.ErrorApiResponse
import app.network.Resource
import app.network.SessionCallback
import com.jalvevio.network.response.SubscriptionResponse

/**
 * Maps each outcome of the subscription request onto `resultLiveData`: success, error status 2, or
 * FAILED.
 */
class SubscriptionQueryCallback(
    @JvmField val resultLiveData: androidx.lifecycle.C_2<Resource<List<ProductConfig>>>
) : SessionCallback<SubscriptionResponse>() {

    override fun onFailure(error: t1.r_2) {
        val resource = Resource.ResourceFactory.error(2, error.message)
        resultLiveData.k(resource)
    }

    override fun handleErrorResponse(response: ErrorApiResponse): Boolean {
        val message = response.message
        val code = response.code
        val resource = Resource<List<ProductConfig>>(
            status = Resource.ConnectionStatus.FAILED,
            message = message ?: "Failed",
            code = code
        )
        resultLiveData.k(resource)
        // Returning false leaves the response to further default error handling after this result
        // is posted.
        return false
    }

    override fun onSuccess(response: SubscriptionResponse) {
        val resource = Resource.ResourceFactory.success(response.groups)
        resultLiveData.k(resource)
    }
}
