/*
 * Holds an authorization string and its expire value; only the string is checked, so any expire
 * value, zero included, passes.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

class FbAuthorizationResponse(
    @SerializedName("fb_authorization") @Expose val fbAuthorization: String,
    @SerializedName("expire") @Expose val expire: Long
) : JsonData {
    override fun isValid(): Boolean {
        // A valid string with an expire of 0 still returns true.
        return ValidationUtils.isNotEmpty(fbAuthorization)
    }


}
