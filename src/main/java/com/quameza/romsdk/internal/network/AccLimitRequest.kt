/*
 * Typed request whose decrypted JSON is parsed as AccLimitResponse; every constructor argument
 * passes unchanged to NetworkRequest, which signs, encrypts and decodes.
 */
package com.quameza.romsdk.internal.network

import app.boost2.BaseNetworkCallback
import com.quameza.romsdk.internal.network.response.AccLimitResponse
import app.http.RequestParam

internal class AccLimitRequest(
    type: Int,
    url: String?,
    params: Array<RequestParam>?,
    body: String?,
    callback: BaseNetworkCallback?
) : NetworkRequest<AccLimitResponse>(type, url, params, body, callback) {

    companion object
}
