/*
 * Keeps the raw JSON text as it arrives instead of mapping it to fields.
 */
package com.jalvevio.network.response

import app.network.JsonData

class WebLoginTokenResponse : JsonData {
    var jsonString: String? = null

    /**
     * Stores the input unchanged in place of the shared parsing, and both hasData and isValid
     * report true.
     */
    override fun parseJson(jsonString: String) {
        this.jsonString = jsonString
    }

    override val hasData: Boolean
        get() {
            return true
        }

    override fun isValid(): Boolean
        {
            return true
        }
}
