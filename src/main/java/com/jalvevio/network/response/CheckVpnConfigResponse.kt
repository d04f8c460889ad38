/*
 * Holds node and line check lists; isValid replaces both lists with the ValidationUtils results,
 * then always reports the response valid.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

class CheckVpnConfigResponse(
    @SerializedName("nodes") @Expose private var nodes: List<NodeCheck> = emptyList(),
    @SerializedName("lines") @Expose var lines: List<LineCheck> = emptyList()
) : JsonData {

    override fun isValid(): Boolean {
        // Both properties are var because of this reassignment, so calling isValid changes the
        // instance it checks.
        nodes = ValidationUtils.removeInvalidLogged("Invalid NodeCheck", nodes) as List<NodeCheck>
        lines = ValidationUtils.removeInvalidLogged("Invalid LineCheck", lines) as List<LineCheck>
        return true
    }
}
