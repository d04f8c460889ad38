/*
 * Holds alternative host names from the server. host and nosniHost are readable from outside,
 * while whoamiHost is private and used only in validation.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OptionalHostResponse : JsonData {

    @SerializedName("host")
    @Expose
    lateinit var host: String
        private set

    @SerializedName("nosni_host")
    @Expose
    lateinit var  nosniHost: String
        private set

    @SerializedName("whoami_host")
    @Expose
    private lateinit var whoamiHost: String

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        // All three hosts must be non-empty; an unset lateinit field makes this throw instead of
        // returning false.
        return ValidationUtils.allArgsNotEmpty(host,nosniHost,whoamiHost)
    }

    override fun hasData(): Boolean {
        return false
    }

}
