/*
 * Request whose decrypted JSON is parsed into UserInfoResponse; PaymentInfoRequester queues it as
 * type 0 with no body to start the payment info chain.
 */
package com.quameza.romsdk.internal.network

import app.boost2.BaseNetworkCallback
import com.quameza.romsdk.internal.network.response.UserInfoResponse
import app.http.RequestParam

internal class UserInfoRequest(
    type: Int,
    url: String?,
    params: Array<RequestParam>?,
    body: String?,
    callback: BaseNetworkCallback?
) : NetworkRequest<UserInfoResponse>(type, url, params, body, callback)
