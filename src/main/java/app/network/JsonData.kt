package app.network

import validation.Validatable

/**
 * Payload type held by ApiResponse; validity rules come from Validatable.
 */
interface JsonData : Validatable {

    /** Whether the raw JSON is also handed to parseJson; implementers give it as a function or as the property. */
    fun hasData(): Boolean = hasData

    val hasData: Boolean
        get() = false

    /**
     * Does nothing by default; implementers override it to fill themselves from raw JSON.
     */
    fun parseJson(jsonString: String) {}
}
