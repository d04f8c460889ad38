/*
 * Holds an error's numeric code, message and detail text as immutable values.
 */
package app.net.api

data class NoSniError(
    val code: Int,
    val msg: String,
    val details: String,
)
