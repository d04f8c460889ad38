/*
 * Refills the shared ConfigRule set from the app settings for the current application id, reading
 * their upgradeLink field as the rules JSON; rulesReady is a flag that InitRunnable sets after
 * loading.
 */
package app.analytics7

import app.billing3.AppSettings
import app.billing3.AppSettingsManager
import app.sdk.SdkEnvironment
import app.shield.ExceptionReporter
import org.json.JSONException
import org.json.JSONObject

object RulesLoader {
    val TAG: String? = RulesLoader::class.java.getCanonicalName()

    var rulesReady = false

    /**
     * Replaces the current [ConfigRule] set with the rules contained in the app settings.
     */
    fun loadRules() {
        if (ExceptionReporter.wasReported(this)) {
            return
        }
        try {
            val settings: AppSettings? = AppSettingsManager.querySettings(SdkEnvironment.applicationId(), false)
            if (settings != null) {
                val rulesFromServer: String? = settings.upgradeLink
                if (rulesFromServer != null) {
                    try {
                        // The old rules are cleared before parsing, so malformed JSON leaves the
                        // set empty rather than stale; when the settings or the field are null,
                        // the existing rules stay.
                        ConfigRule.getRules()!!.clear()
                        ConfigRule.RuleParser.parseRules(JSONObject(rulesFromServer))
                    } catch (e: JSONException) {
                    }
                }
            }
        } catch (t: Throwable) {
            ExceptionReporter.reportCrash(t, this)
        }
    }
}
