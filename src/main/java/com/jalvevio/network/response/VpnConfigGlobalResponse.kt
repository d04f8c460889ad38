/*
 * Carries a list of proxy collections together with a VpnConfig, read from the collections and
 * config keys.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvevio.model.ProxyCollection
import com.jalvevio.model.VpnConfig

class VpnConfigGlobalResponse : JsonData {

    @SerializedName("collections")
    @Expose
    lateinit var collections: List<ProxyCollection>

    @SerializedName("config")
    @Expose
    lateinit var config:VpnConfig

    override fun parseJson(jsonString: String) {
        super.parseJson(jsonString)
    }

    override val hasData: Boolean
        get() {
            return false
        }

    /**
     * Rewrites collections via removeInvalidLogged, after which the result depends only on
     * config.isValid(). An emptied collections list therefore does not make the response invalid.
     * Both lateinit fields must have been set, otherwise reading them throws.
     */
    override fun isValid(): Boolean
        {
            collections = ValidationUtils.removeInvalidLogged("Invalid collections:", collections) as List<ProxyCollection>
            return this.config.isValid()
        }
}
