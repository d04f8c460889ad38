/*
 * Gson response with the same two JSON keys and the same validity range as AccLimitResponse. Its
 * properties are mutable, so code can change them after parsing.
 */
package com.quameza.romsdk.internal.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class AccountLimitResponse : NetworkResponse() {

    @SerializedName("limit_status")
    @Expose
    var limitStatus = 0

    @SerializedName("app_resp")
    @Expose
    var appResp: String? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountLimitResponse) return false

        if (limitStatus != other.limitStatus) return false
        if (appResp != other.appResp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = limitStatus
        result = 31 * result + (appResp?.hashCode() ?: 0)
        return result
    }

    override fun isValid(): Boolean {
        // Inclusive range check, so a status of 3 passes and a status of 4 fails.
        return limitStatus in 0..3
    }

    override fun toString(): String {
        return "AccountLimitResponse(limitStatus=$limitStatus, appResp=$appResp)"
    }

    companion object
}
