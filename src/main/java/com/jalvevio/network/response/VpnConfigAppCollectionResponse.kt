/*
 * Wraps the collections array of ProxyCollection items read from JSON.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvevio.model.ProxyCollection

class VpnConfigAppCollectionResponse : JsonData {

    @SerializedName("collections")
    @Expose
    lateinit var collections: List<ProxyCollection>

    override fun parseJson(jsonString: String) {
        super.parseJson(jsonString)
    }

    override val hasData: Boolean
        get() {
            return false
        }

    /**
     * Overwrites collections with the result of removeInvalidLogged and returns true whatever
     * remains, so an empty list passes. collections must already be set, because reading an unset
     * lateinit field throws UninitializedPropertyAccessException.
     */
    override fun isValid(): Boolean
        {
            collections = ValidationUtils.removeInvalidLogged("Invalid collections: ", collections) as List<ProxyCollection>
            return true
        }
}
