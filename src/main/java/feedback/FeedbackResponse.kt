/*
 * Carries an HTTP outcome as status message, status code and raw body bytes, with success meaning
 * status 200. Equality requires the same code, the same message and the same array instance, while
 * the hash and the string form are built from the array contents.
 */
package feedback

import java.util.Arrays

class FeedbackResponse(val statusMessage: String, val statusCode: Int, val data: ByteArray) {
    /**
     * For example 204, or the 499 built by FeedbackRequests, gives false.
     */
    val success = statusCode == 200

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedbackResponse) return false
        if (statusCode != other.statusCode) return false
        if (statusMessage != other.statusMessage) return false
        // Arrays are compared by reference
        if (data !== other.data) return false
        return true
    }

    override fun hashCode(): Int {
        var result = statusCode
        result = 31 * result + statusMessage.hashCode()
        // Arrays.hashCode mixes in the array contents, so the hash is derived from the bytes
        // themselves.
        result = 31 * result + Arrays.hashCode(data)
        return result
    }

    override fun toString(): String =
        "Response(statusCode=$statusCode, statusMessage=$statusMessage, data=${Arrays.toString(data)})"
}
