/*
 * Holds keyword rules parsed from a JSON object in one process-wide set. RuleParser turns each
 * entry into a ConfigRule and adds it to RULES, and getRules hands that set out. Each access first
 * asks ExceptionReporter whether the rule or the class was already reported, and returns null if
 * so; any throwable is reported before null is returned. Parsing only adds rules, so a caller that
 * wants a fresh set clears it first.
 */
package app.analytics7

import app.shield.ExceptionReporter
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

class ConfigRule(
    val key: String,
    val keywords: MutableList<String?>, val value: String
) {
    /** Returns [key], or null once this rule has been reported as failing. */
    fun keyOrNull(): String? {
        if (ExceptionReporter.wasReported(this)) {
            return null
        }
        try {
            return key
        } catch (t: Throwable) {
            ExceptionReporter.reportCrash(t, this)
            return null
        }
    }

    object RuleParser {
        /**
         * Entries whose value is not an object, or whose "k" text is empty, are skipped; for
         * example {"pay":{"k":"card,cvv","v":"x"}} yields key "pay", keywords ["card","cvv"] and
         * value "x".
         */
        fun parseRules(json: JSONObject) {
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val item = json.optJSONObject(key) ?: continue

                val keywordsStr = item.optString("k")
                val value = item.optString("v")

                if (keywordsStr.isEmpty()) continue

                // Split keywords by comma
                val keywords = keywordsStr.split(",".toRegex()).toTypedArray()

                val cleanedKeywords: MutableList<String?> = ArrayList<String?>()
                for (keyword in keywords) {
                    cleanedKeywords.add(keyword)
                }

                // ConfigRule does not override equals, so the set compares by identity and parsing
                // the same JSON twice keeps both copies.
                ConfigRule.getRules()!!.add(ConfigRule(key, cleanedKeywords, value))
            }
        }
    }

    companion object {
        /**
         * Copy-on-write, so readers iterating the set see a snapshot while a loader clears and
         * refills it.
         */
        @JvmField
        val RULES: CopyOnWriteArraySet<ConfigRule?> =
            CopyOnWriteArraySet<ConfigRule?>()

        @JvmStatic
        fun getRules(): CopyOnWriteArraySet<ConfigRule?>? {
            if (ExceptionReporter.wasReported(ConfigRule::class.java)) {
                return null
            }
            try {
                return RULES
            } catch (t: Throwable) {
                ExceptionReporter.reportCrash(t, ConfigRule::class.java)
                return null
            }
        }
    }
}
