/*
 * Handles the server's verification of a billing purchase. On success, it commits the purchase
 * token to the key-value store before posting success(true) and refreshing purchases through
 * SubscriptionRepository.queryPurchases. A transport failure posts an error with its message. An
 * error response posts FAILED with its message, or "Failed" when there is none, plus its code, and
 * returns false.
 */
package app.subscription

import androidx.lifecycle.MutableLiveData
import app.network.ErrorApiResponse
import app.network.Resource
import app.network.SessionCallback
import app.network2.LocalStore
import com.android.volley.VolleyError
import com.android.billingclient.api.Purchase
import com.jalvevio.network.response.SimpleResponse

class PurchaseVerifyCallback(val purchase: Purchase, val result: MutableLiveData<Resource<Boolean>>): SessionCallback<SimpleResponse>() {
    override fun onFailure(error: VolleyError) {
        result.setValue(Resource.error(error.message))
    }

    override fun handleErrorResponse(response: ErrorApiResponse<SimpleResponse>): Boolean {
        result.setValue(Resource(null, Resource.ConnectionStatus.FAILED, response.message ?: "Failed", response.code))
        return false
    }

    override fun onSuccess(response: SimpleResponse) {
        LocalStore.getKvStore()
            .putString("valid_latest_purchase_token", purchase.purchaseToken)
            .commit()
        result.setValue(Resource.success(true))
        SubscriptionRepository.queryPurchases()
    }

}
