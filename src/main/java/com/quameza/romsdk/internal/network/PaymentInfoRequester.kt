package com.quameza.romsdk.internal.network

import com.quameza.romsdk.internal.model.UserInfo

/**
 * Shared state across the user-info then pay-tips chain; it is not synchronized.
 */
object PaymentInfoRequester {

    @JvmField
    var userInfo: UserInfo? = null

    @JvmField
    var payTips: String? = null
}
