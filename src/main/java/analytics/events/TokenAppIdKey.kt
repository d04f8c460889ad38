/*
 * Identifies an access token and application pair and serves as the key of the event store map.
 * Equality and hashing use both fields. An access token that MediaFileHelper.isNullOrEmpty accepts
 * is stored as null, so such a token compares equal to a missing one.
 */
package analytics.events

import app.billing3.MediaFileHelper

import java.io.Serializable

class TokenAppIdKey(accessToken: String?, applicationId: String) : Serializable {
    val accessToken: String?
    val applicationId: String

    init {
        this.accessToken = if (MediaFileHelper.isNullOrEmpty(accessToken)) null else accessToken
        this.applicationId = applicationId
    }

    /**
     * Java serialization writes a SerializedKey in place of this object, and its readResolve calls
     * the constructor again, so the token normalization also applies on reading.
     */
    private fun writeReplace(): Any {
        return SerializedKey(accessToken, applicationId)
    }

    override fun equals(other: Any?): Boolean {
        if (other is TokenAppIdKey) {
            return other.accessToken == accessToken && other.applicationId == applicationId
        }
        return false
    }

    override fun hashCode(): Int {
        var result = 0
        result = result xor if (accessToken == null) 0 else accessToken.hashCode()
        result = result xor applicationId.hashCode()
        return result
    }

    class SerializedKey(val accessToken: String?, val appId: String) :
        Serializable {
        private fun readResolve(): Any {
            return TokenAppIdKey(accessToken, appId)
        }

        companion object {
            private const val serialVersionUID = -2488473066578201069L
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
