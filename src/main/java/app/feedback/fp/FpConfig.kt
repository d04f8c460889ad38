/*
 * Holds the settings for one FP upload and, during construction, reads the part of the token
 * before the first ':' as Base64-encoded JSON. That JSON fills timestampMillis and fileSizeLimits.
 * A decode or parse failure is only logged, when FeedbackLog is enabled, and both values stay
 * zero.
 */
package app.feedback.fp

import android.util.Base64
import app.feedback3.FeedbackLog
import io.sentry.android.core.SentryLogcatAdapter
import org.json.JSONException
import org.json.JSONObject

data class FpConfig(
        val product: String,
        val uploadUrl: String,
        val token: String,
        val tokenType: String
) {
    /**
     * The two slots take the first two entries of the "fsizeLimit" array, and a slot stays 0 if
     * its entry is absent.
     */
    val fileSizeLimits: LongArray = LongArray(2)

    var timestampMillis: Long = 0
        private set

    init {
        // These property initializers run in declaration order, so both fields must stay above
        // this init block; otherwise their initializers would run afterwards and reset the parsed
        // values to zero.
        parseToken()
    }

    private fun parseToken() {
        try {
            // split always returns at least one element, so a token with no ':' is decoded whole.
            val tokenData = token.split(':').first()
            val fpConfigInfo = String(Base64.decode(tokenData, Base64.DEFAULT))
            JSONObject(fpConfigInfo).run {

                // in seconds, convert to ms
                timestampMillis = optLong("timestamp", 0) * 1000

                optJSONArray("fsizeLimit")?.apply {
                    fileSizeLimits[0] = optLong(0, 0)
                    fileSizeLimits[1] = optLong(1, 0)
                }
            }
        } catch (e: IllegalArgumentException) {
            // Base64.decode throws IllegalArgumentException when the text is not valid Base64.
            if (FeedbackLog.enabled) SentryLogcatAdapter.e(TAG, "Decode FP token was failure")
        } catch (e: JSONException) {
            if (FeedbackLog.enabled) SentryLogcatAdapter.e(TAG, "Parse fp config info was failure, error=${e.message}")
        }
    }

    override fun toString(): String {
        return "FPConfig(product=$product, uploadUrl=$uploadUrl, token=$token, tokenType=FPTokenType(type=$tokenType))"
    }

    private companion object {
        const val TAG = "[Feedback-FPConfig]"
    }
}
