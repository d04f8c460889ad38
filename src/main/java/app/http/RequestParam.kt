package app.http

/**
 * One query parameter of an API request. A null value is written as the bare key.
 */
data class RequestParam(val key: String, val value: String?) {
    val name: String
        get() = key
}
