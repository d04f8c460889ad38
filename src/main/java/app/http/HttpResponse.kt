/*
 * Holds one HTTP response; toString prints the body bytes as a list of numbers instead of an array
 * reference.
 */
package app.http

import java.util.Arrays

data class HttpResponse(
    val statusCode: Int,
    val statusMessage: String,
    val headers: Map<String , List<String>>,
    val data: ByteArray
) {
    override fun toString(): String {
        return "Response(statusCode=$statusCode, statusMessage=$statusMessage, headers=$headers, data=${data.contentToString()})"
    }
}
