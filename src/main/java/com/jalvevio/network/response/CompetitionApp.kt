/*
 * Names a competing app by package and display name; isValid requires both to pass
 * ValidationUtils.allArgsNotEmpty.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

class CompetitionApp(
    @SerializedName("package_name") @Expose val packageName : String,
    @SerializedName("name") @Expose private val name : String
) : JsonData {
    override fun isValid(): Boolean {
        // Both names are passed in one call, so one empty name fails the entry.
        return ValidationUtils.allArgsNotEmpty(name, packageName)
    }
}
