package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData

class VpnConfigAppSelectedResponse : ArrayList<VpnConfigAppSelected>(), JsonData {
    override fun parseJson(jsonString: String) {
        super.parseJson(jsonString)
    }

    override val hasData: Boolean
        get() {
            return false
        }

    override val isValid: Boolean
        get() {
            // Reading isValid rewrites this list in place, keeping only valid selections; it
            // always returns true, so an empty result still counts as valid.
            val validLines = ValidationUtils.removeInvalid(
                "Invalid select response",
                this
            ).toMutableList()

            this.clear()
            this.addAll(validLines)
            return true
        }

}
