/*
 * Describes one app and the lines it lists; isValid runs lines through removeEmptyStrings, then
 * accepts the entry only if appId and name pass allArgsNotEmpty.
 */
package com.jalvevio.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

data class AdblockConfigApp(
    @SerializedName("app_id")
    @Expose
    val appId: String,
    @SerializedName("name")
    @Expose
    val name: String,
    @SerializedName("lines")
    @Expose
    var lines: List<String>?
) : JsonData {

    override fun isValid(): Boolean {
        lines = ValidationUtils.removeEmptyStrings(lines) as List<String>
        return ValidationUtils.allArgsNotEmpty(appId, name)
    }
}
