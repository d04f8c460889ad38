/*
 * Carries one app's proxy collections from JSON and exposes the first line of the first collection
 * as firstLine. isValid rewrites collections before it reads firstLine, so after validation
 * firstLine comes from the list returned by removeInvalidLogged.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvevio.model.ProxyCollection
import com.jalvevio.model.ProxyLine

class VpnAppFreeLinesData : JsonData {
    @SerializedName("app_id")
    @Expose
    val appId: String = ""

    @SerializedName("collections")
    @Expose
    lateinit var collections: List<ProxyCollection>

    /**
     * Null when collections is empty or its first collection yields no line. Reading it before
     * collections is set throws, because the field is lateinit.
     */
    val firstLine: ProxyLine?
        get() {
            return this.collections.firstOrNull()?.lines?.firstOrNull()
        }

    override fun parseJson(jsonString: String) {
        super.parseJson(jsonString)
    }

    override val hasData: Boolean
        get() {
            return false
        }

    /**
     * Requires a non-empty appId, a non-empty collection list and a first line whose isValid is
     * true. The == true comparison turns a null firstLine into false.
     */
    override fun isValid(): Boolean
        {
            collections = ValidationUtils.removeInvalidLogged("invalid lines", collections) as List<ProxyCollection>
            return ValidationUtils.isNotEmpty(this.appId) && collections.isNotEmpty() &&
                    this.firstLine?.isValid() == true
        }
}
