/*
 * Gson response holding one optional tip string read from "vip_tip". It accepts every parsed
 * result.
 */
package com.quameza.romsdk.internal.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class PayTipsResponse: NetworkResponse() {

    @SerializedName("vip_tip")
    @Expose
    val tips: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PayTipsResponse) return false

        if (tips != other.tips) return false

        return true
    }

    override fun hashCode(): Int {
        return tips?.hashCode() ?: 0
    }

    override fun isValid(): Boolean {
        // The check never fails, even when tips is null because the key was missing.
        return true
    }

    override fun toString(): String {
        return "PayTipsResponse(tips=$tips)"
    }
}
