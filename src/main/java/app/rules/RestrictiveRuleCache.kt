/*
 * Keeps in memory the event rules parsed from a JSON object in the app settings. loadRules
 * rebuilds restrictiveRules and processEventNames from that object, and getMatchedRuleType returns
 * the value a matching rule assigns to a parameter. Both methods return early once
 * ExceptionReporter holds a report for this object.
 */
package app.rules

import app.billing3.EventStore
import app.billing3.MediaFileHelper
import app.sdk.Defaults
import app.shield.ExceptionReporter
import io.sentry.android.core.SentryLogcatAdapter
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

object RestrictiveRuleCache {
    val TAG: String? = RestrictiveRuleCache::class.java.canonicalName
    var enabled = false
    val restrictiveRules = ArrayList<EventRule>()
    /**
     * Names of events whose rule object has a process_event_name key, whether or not the rule also
     * has restrictive params.
     */
    val processEventNames = CopyOnWriteArraySet<String>()

    fun loadRules() {
        if (ExceptionReporter.wasReported(this)) return
        try {
            // Missing settings or an empty smartLoginLink keep the previous rules, because
            // clearing happens only after the JSON object is built.
            val settings = EventStore.getSettings(Defaults.applicationId(), false) ?: return
            val json = settings.smartLoginLink
            if (json.isNullOrEmpty()) {
                return
            }
            val jsonObject = JSONObject(json)
            // Cleared only once the JSON parses; an exception later in the loop leaves both
            // collections partly refilled.
            restrictiveRules.clear()
            processEventNames.clear()
            for (key in jsonObject.keys()) {
                val rule = jsonObject.getJSONObject(key) ?: continue
                val restrictiveParamJson = rule.optJSONObject("restrictive_param")
                val restrictiveParams: HashMap<String, String> = HashMap()
                // A rule joins restrictiveRules only if it has a restrictive_param object; for
                // example, {"purchase":{"process_event_name":1}} adds purchase to
                // processEventNames alone.
                val eventRule = EventRule()
                eventRule.eventName = key
                eventRule.restrictiveParams = restrictiveParams
                if (restrictiveParamJson != null) {
                    eventRule.restrictiveParams = MediaFileHelper.toStringMap(restrictiveParamJson)
                    restrictiveRules.add(eventRule)
                }
                if (rule.has("process_event_name")) {
                    processEventNames.add(key)
                }
            }
        } catch (e: Exception) {
            // unreadable rule settings are skipped silently
        } catch (e: Throwable) {
            ExceptionReporter.reportCrash(e, this)
        }
    }

    fun getMatchedRuleType(eventName: String?, param: String?): String? {
        if (ExceptionReporter.wasReported(this)) {
            return null
        }
        try {
            // Iterates a copy rather than the live list that loadRules clears and refills.
            for (rule in ArrayList(restrictiveRules)) {
                // The first rule with this event name that has param as a key wins. For example,
                // rule purchase with {"value":"x"} and param value returns x; no match gives null.
                if (eventName != rule.eventName) {
                    continue
                }
                for (key in rule.restrictiveParams.keys) {
                    if (param == key) {
                        return rule.restrictiveParams[key]
                    }
                }
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "getMatchedRuleType failed", e)
        } catch (e: Throwable) {
            ExceptionReporter.reportCrash(e, this)
        }
        return null
    }

    /**
     * Rule for one event name; restrictiveParams maps each parameter name to the string
     * getMatchedRuleType returns for it.
     */
    class EventRule {
        @JvmField
        var eventName = ""

        @JvmField
        var restrictiveParams: HashMap<String, String> = HashMap()
    }
}
