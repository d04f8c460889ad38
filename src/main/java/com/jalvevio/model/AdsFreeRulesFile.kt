/*
 * Describes a downloadable rules file identified by md5, link and key, with a per-file timeout
 * that validation fills in when unset.
 */
package com.jalvevio.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

data class AdsFreeRulesFile(
    /**
     * File MD5
     */
    @SerializedName("md5")
    @Expose
    val md5: String,

    /**
     * File download url
     */
    @SerializedName("link")
    @Expose
    val link: String,

    @SerializedName("key")
    @Expose
    val key: String,

    @SerializedName("time_out")
    @Expose
    var timeOut: Long
) : JsonData {

    // Equality ignores timeOut
    override fun equals(other: Any?): Boolean {
        if (other !is AdsFreeRulesFile) return false
        return md5 == other.md5 && link == other.link && key == other.key
    }

    /**
     * Mixes the same three fields that equals compares, so equal files hash alike whatever their
     * timeOut.
     */
    override fun hashCode(): Int {
        var result = md5.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + key.hashCode()
        return result
    }

    override fun isValid(): Boolean {
        // A zero or negative timeOut becomes 20000, and this happens even if validation then
        // fails.
        timeOut = if (timeOut <= 0L) DEFAULT_TIMEOUT else timeOut
        // The prefix check also accepts https links, since they start with http too.
        return ValidationUtils.allArgsNotEmpty(md5, link, key) && link.startsWith("http")
    }

    companion object {
        private const val DEFAULT_TIMEOUT: Long = 20000
    }
}
