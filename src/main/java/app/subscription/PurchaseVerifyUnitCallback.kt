package app.subscription

import androidx.lifecycle.C_2
import app.network.ErrorApiResponse
import app.network.Resource
import app.network.SessionCallback
import app.network2.LocalStore
import app.transport.NetworkError
import com.android.billingclient.api.Purchase
import com.jalvevio.network.response.SimpleResponse

class PurchaseVerifyUnitCallback(val purchase: Purchase, val result: C_2<Resource<Unit>>): SessionCallback<SimpleResponse>() {
    override fun onFailure(error: NetworkError) {
        result.k(Resource.error(error.message))
    }

    override fun handleErrorResponse(response: ErrorApiResponse): Boolean {
        // A missing server message falls back to "Failed"; the server code is passed through to
        // observers.
        result.k(Resource(null, Resource.ConnectionStatus.FAILED, response.message ?: "Failed", response.code))
        return false
    }

    override fun onSuccess(response: SimpleResponse) {
        // The token is stored before success is published, so anything reacting to the result
        // already finds it.
        LocalStore.getKvStore()
            .putString("valid_latest_purchase_token", purchase.c())
            .commit()
        result.k(Resource.success(Unit))
        BillingDataSourceHolder.queryPurchases()
    }

}
