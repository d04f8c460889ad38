/*
 * Holds the uuid string read from a JSON response; isValid accepts the object only when that
 * string is non-empty according to ValidationUtils.isNotEmpty, and getUuid returns it unchanged.
 */
package com.jalvevio.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

class GenerateUuidResponse : JsonData {

    /**
     * UUID
     */
    @Expose
    @SerializedName("uuid")
    private lateinit var uuid: String

    fun getUuid(): String {
        return uuid
    }

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        return ValidationUtils.isNotEmpty(uuid)
    }
}
