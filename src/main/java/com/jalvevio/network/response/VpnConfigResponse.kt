/*
 * Groups the generic_location collections, the multipath_tunneling entries and a VpnConfig from
 * one JSON payload. isValid replaces both lists in place, and equals, hashCode and toString all
 * read these same three fields. So comparing two responses after validation compares the rewritten
 * lists.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvevio.model.MultipathTunneling
import com.jalvevio.model.ProxyCollection
import com.jalvevio.model.VpnConfig

class VpnConfigResponse : JsonData {

    @SerializedName("generic_location")
    @Expose
    lateinit var genericLocation: List<ProxyCollection>

    @SerializedName("multipath_tunneling")
    @Expose
    lateinit var multipathTunneling: List<MultipathTunneling>

    @SerializedName("config")
    @Expose
    lateinit var config: VpnConfig

    override fun parseJson(jsonString: String) {
        super.parseJson(jsonString)
    }

    override val hasData: Boolean
        get() {
            return false
        }

    /**
     * Each list is replaced by the result of removeInvalidLogged before config is checked. The
     * return value depends only on config.isValid(), so empty lists still pass.
     */
    override fun isValid(): Boolean
        {
            this.genericLocation = ValidationUtils.removeInvalidLogged(
                "Invalid genericLocation",
                this.genericLocation
            ) as List<ProxyCollection>

            this.multipathTunneling = ValidationUtils.removeInvalidLogged(
                "Invalid multipathTunneling",
                this.multipathTunneling
            ) as List<MultipathTunneling>
            return this.config.isValid() && this.config.isValid()
        }

    /**
     * Two responses are equal when all three fields are equal by their own equals. The type check
     * rejects null and objects of other classes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VpnConfigResponse) return false
        if (genericLocation != other.genericLocation) return false
        if (multipathTunneling != other.multipathTunneling) return false
        if (config != other.config) return false
        return true
    }

    /**
     * Combines the three field hashes with the usual multiplier 31, using the same fields as
     * equals. For example, field hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
     */
    override fun hashCode(): Int {
        var result = genericLocation.hashCode()
        result = 31 * result + multipathTunneling.hashCode()
        result = 31 * result + config.hashCode()
        return result
    }

    /**
     * Reads every lateinit field, so calling it on an instance whose fields were never set throws.
     */
    override fun toString(): String {
        return "VpnConfigResponse(genericLocation=$genericLocation, multipathTunneling=$multipathTunneling, config=$config)"
    }

}
