/*
 * Parses a JSON array into NoticeResponse entries and is itself the list. isValid keeps in place
 * only the entries that removeInvalidLogged retains, and it always returns true.
 */
package com.jalvevio.network.response

import app.network.JsonData
import app.boost.core2.ValidationUtils

class NoticePopupResponse : ArrayList<NoticeResponse>(), JsonData {

    override fun parseJson(json: String) {
        super<JsonData>.parseJson(json)
    }

    override fun isValid(): Boolean {

        // Copy first: the filtered list may be this list itself
        val validResponses = ArrayList(ValidationUtils.removeInvalidLogged("Invalid vpn app free lines response", this) as List<NoticeResponse>)

        this.clear()
        this.addAll(validResponses)

        return true
    }
}
