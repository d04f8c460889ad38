/*
 * Carries the id of a created order; isValid passes only when ValidationUtils.isNotEmpty accepts
 * it.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

class CreateOrderResponse(
    @SerializedName("order_id") @Expose val orderId : String,
) : JsonData {
    override fun isValid(): Boolean {
        // orderId is the only field, so it alone decides validity.
        return ValidationUtils.isNotEmpty(orderId)
    }
}
