package app.network

import validation.Validatable

/**
 * Payload type held by ApiResponse; validity rules come from Validatable.
 */
interface JsonData : Validatable {

    fun hasData(): Boolean

    /**
     * Does nothing by default; implementers override it to fill themselves from raw JSON.
     */
    fun parseJson(jsonString: String) {}
}
