/*
 * Second step of the payment info chain started by PaymentInfoRequester. On success it stores the
 * returned tips in PaymentInfoRequester.payTips. When the user info from the first step is also
 * present, it checks the VIP status and uses that status as an index into VipMode.
 */
package com.quameza.romsdk.internal.network

import app.boost2.BaseNetworkCallback
import com.quameza.romsdk.internal.network.response.FailureResponse
import com.quameza.romsdk.internal.network.response.NetworkResponse
import com.quameza.romsdk.internal.network.response.PayTipsResponse
import payment.RequestState
import payment.VipMode
import com.android.volley.VolleyError
class PayTipsCallback : BaseNetworkCallback() {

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
        // The cast requires this callback to be attached only to a PayTipsRequest, whose parsed
        // response is a PayTipsResponse.
        response as PayTipsResponse
        PaymentInfoRequester.payTips = response.tips
        val userInfo = PaymentInfoRequester.userInfo
        // both the user info and the pay tips are needed before going on
        if (userInfo != null && PaymentInfoRequester.payTips != null) {
            userInfo.checkVipStatus()
            // getVipStatus() indexes VipMode.entries, so it must lie between 0 and one less than
            // the number of entries.
            val mode = VipMode.entries[PaymentInfoRequester.userInfo!!.getVipInfo().getVipStatus()]
            PaymentInfoRequester.userInfo!!.getVipInfo()
            throw NullPointerException()
        }
    }
}
