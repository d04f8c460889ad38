/*
 * Shared state for the payment info chain. getPaymentInfo saves the listener, clears both results
 * and queues the user info request; the two callbacks then fill userInfo and payTips in that
 * order.
 */
package com.quameza.romsdk.internal.network

import app.boost.core2.AppContext
import app.boost2.ApiEndpoints
import app.web.UrlBuilder
import com.quameza.romsdk.internal.model.UserInfo
import http.RequestQueue
import listeners.PaymentInfoListener

object PaymentInfoRequester {

    @JvmField
    var userInfo: UserInfo? = null

    @JvmField
    var payTips: String? = null

    @JvmField
    var listener: PaymentInfoListener? = null

    /**
     * Starts the chain: the user info first (PaymentInfoCallback), then the pay tips
     * (PayTipsCallback).
     */
    @JvmStatic
    fun getPaymentInfo(listener: PaymentInfoListener) {
        this.listener = listener
        // Cleared so that values from an earlier run cannot satisfy PayTipsCallback's check; a
        // second call during a run also resets what the first run is filling.
        userInfo = null
        payTips = null
        val url = UrlBuilder.build(ApiEndpoints.baseUrl(), "/v4/user/info")
        RequestQueue.getInstance(AppContext.getContext2()).add(UserInfoRequest(0, url, null, null, PaymentInfoCallback()))
    }
}
