/*
 * Represents a JSON array of VpnAppFreeLinesData entries by extending ArrayList directly.
 */
package com.jalvevio.network.response

import app.boost.core2.ValidationUtils
import app.network.JsonData

class VpnAppRecommendLinesResponse : ArrayList<VpnAppFreeLinesData>(), JsonData {
    override fun parseJson(jsonString: String) {
        super.parseJson(jsonString)
    }

    override val hasData: Boolean
        get() {
            return false
        }

    /**
     * Replaces this list's contents with the result of removeInvalidLogged and then returns true,
     * even when nothing is left. toMutableList takes a copy before clear, so the kept entries are
     * not wiped along with this list.
     */
    override fun isValid(): Boolean
        {
            val validLines = ValidationUtils.removeInvalidLogged(
                "Invalid vpn app free lines response",
                this
            ).toMutableList() as MutableList<VpnAppFreeLinesData>

            this.clear()
            this.addAll(validLines)
            return true
        }

}
