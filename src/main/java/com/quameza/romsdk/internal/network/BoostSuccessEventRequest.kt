/*
 * Request typed for SimpleResponse, built as type 0 with no URL, parameters, body or callback.
 */
package com.quameza.romsdk.internal.network

import com.quameza.romsdk.internal.network.response.SimpleResponse

class BoostSuccessEventRequest protected constructor() :
    NetworkRequest<SimpleResponse>(0, null, null, null, null) {

    companion object
}
