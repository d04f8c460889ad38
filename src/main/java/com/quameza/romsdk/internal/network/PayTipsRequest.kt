/*
 * Request whose decrypted JSON is parsed into PayTipsResponse; PaymentInfoCallback sends it as
 * type 0 with no params or body.
 */
package com.quameza.romsdk.internal.network

import app.boost2.BaseNetworkCallback
import com.quameza.romsdk.internal.network.response.PayTipsResponse
import app.http.RequestParam

internal class PayTipsRequest(
    type: Int,
    url: String?,
    params: Array<RequestParam>?,
    body: String?,
    callback: BaseNetworkCallback?
) : NetworkRequest<PayTipsResponse>(type, url, params, body, callback)
