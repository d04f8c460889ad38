/*
 * Response with no fields for calls whose body carries nothing to read.
 */
package com.jalvevio.network.response

import app.network.JsonData

class SimpleResponse : JsonData {

    override fun parseJson(json: String) {
        super.parseJson(json)
    }

    override fun isValid(): Boolean {
        return true
    }

    override fun hasData(): Boolean {
        return false
    }
}
