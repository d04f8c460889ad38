/*
 * Passes the amount from a successful pay-currency response to the given SubscribeRevenueHandler;
 * network failures do nothing, and handleErrorResponse always returns false.
 */
package app.analytics4

import app.network.ErrorApiResponse
import app.network.JsonData
import app.network.SessionCallback
import com.jalvevio.network.request.PayCurrencyResponse
import com.android.volley.VolleyError

/**
 * 支付货币请求回调
 */
class PayCurrencyCallback(
    private val revenueHandler: SubscribeRevenueHandler,
) : SessionCallback<PayCurrencyResponse>() {
    override fun onSuccess(data: PayCurrencyResponse) {
        val response = data as PayCurrencyResponse
        revenueHandler(response.amount)
    }
    override fun onFailure(error: VolleyError) {}
    override fun handleErrorResponse(response: ErrorApiResponse<PayCurrencyResponse>): Boolean = false
}
