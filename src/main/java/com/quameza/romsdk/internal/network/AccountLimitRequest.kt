/*
 * Typed request whose decrypted JSON is parsed as AccountLimitResponse; every constructor argument
 * passes unchanged to NetworkRequest, which signs, encrypts and decodes.
 */
package com.quameza.romsdk.internal.network

import app.boost2.BaseNetworkCallback
import com.quameza.romsdk.internal.network.response.AccountLimitResponse
import app.http.RequestParam

internal class AccountLimitRequest(
    type: Int,
    url: String?,
    params: Array<RequestParam>?,
    body: String?,
    callback: BaseNetworkCallback?
) : NetworkRequest<AccountLimitResponse>(type, url, params, body, callback) {

    companion object
}
