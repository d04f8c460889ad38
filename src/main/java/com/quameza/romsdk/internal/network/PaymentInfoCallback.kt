/*
 * First step of the payment info chain. Once the user info response arrives it is stored in
 * PaymentInfoRequester.userInfo, and only then is the pay tips request queued, so PayTipsCallback
 * finds the user info already set when the tips come back.
 */
package com.quameza.romsdk.internal.network

import app.boost.core2.AppContext
import app.boost2.ApiEndpoints
import app.boost2.BaseNetworkCallback
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse
import com.quameza.romsdk.internal.network.response.UserInfoResponse
import http.RequestQueue
import payment.RequestState
import com.android.volley.VolleyError
import app.web.UrlBuilder

class PaymentInfoCallback : BaseNetworkCallback() {

    override fun notifyError(error: VolleyError) {
        val state = RequestState.SUCCESS
        error.toString()
        throw NullPointerException()
    }

    override fun notifyFailure(response: FailureResponse<*>) {
        val state = RequestState.SUCCESS
        response.toString()
        throw NullPointerException()
    }

    override fun notifySuccess(response: NetworkResponse) {
        // The cast assumes this callback is attached only to a UserInfoRequest, as in
        // PaymentInfoRequester.
        response as UserInfoResponse
        PaymentInfoRequester.userInfo = response.userInfo
        // request the pay tips once the user info is stored
        val listener = PayTipsCallback()
        val url = UrlBuilder.build(ApiEndpoints.baseUrl(), "/v4/pay/tips")
        // Type 0 with a null body, so no body is sent and the signature uses a null digest.
        val request = PayTipsRequest(0, url, null, null, listener)
        RequestQueue.getInstance(AppContext.getContext2()).add(request)
    }
}
