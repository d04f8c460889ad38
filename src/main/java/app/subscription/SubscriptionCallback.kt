/*
 * Loads subscription groups and tells onResult whether any offers a free trial. A failure or error
 * response reports false.
 */
package app.subscription

import app.feedback4.AppLogger
import app.network.ErrorApiResponse
import app.network.Resource
import app.network.SessionCallback
import com.android.volley.VolleyError
import com.jalvevio.network.response.SubscriptionResponse

class SubscriptionCallback(val onResult: (Boolean) -> Unit): SessionCallback<SubscriptionResponse>() {
    override fun onFailure(error: VolleyError) {
        onResult(false)
    }

    override fun handleErrorResponse(response: ErrorApiResponse<SubscriptionResponse>): Boolean {
        onResult(false)
        return false
    }

    override fun onSuccess(response: SubscriptionResponse) {
        // The cached subscriptions are replaced, not merged, with the groups just received.
        SubscriptionRepository.getSubscriptions().clear()
        SubscriptionRepository.getSubscriptions().addAll(response.groups)
        val ids = response.groups.map { it.productId }
        // The details status is read right after the call, so the trial check runs only if the
        // value is already SUCCESS at this moment; any other state reports false.
        val detailsRes = SubscriptionRepository.getSubscriptionDetails(ArrayList(ids))
        if (detailsRes.value?.status == Resource.ConnectionStatus.SUCCESS) {
            AppLogger.Logger.info("PAY", "user has free trial, next check discount info")
            onResult(SubscriptionRepository.hasAnyFreeTrial())
        } else {
            onResult(false)
        }
    }

}
