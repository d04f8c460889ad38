package app.analytics2

import android.app.Activity
import android.content.Context
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Sends the app's analytics events (Breadcrumb: an event name with its properties) and user
 * profile properties to Sensors Data.
 */
object EventLogger {

    @Volatile
    var initialized = false

    var context: Context? = null

    /** The signed-in user's uuid, null while signed out. */
    @JvmStatic
    var uuid: String? = null

    /** The device's UTC offset sent as TimeZoneOffset (e.g. "+08:00"); null until first fetched. */
    @Volatile
    var timezoneOffset: String? = null

    fun fetchTimezoneOffset(): String? {
        // getOffset includes daylight saving at this instant. The result is in whole minutes, e.g.
        // 19800000 ms gives 330.
        val m = java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000
        // The sign is written separately, and hours and minutes come from the absolute value: -330
        // gives "-05:30", 480 gives "+08:00". ENGLISH keeps the digits ASCII. The result is also
        // cached.
        return String.format(java.util.Locale.ENGLISH, "%s%02d:%02d", if (m < 0) "-" else "+", Math.abs(m) / 60, Math.abs(m) % 60).also { timezoneOffset = it }
    }

    fun refreshTimezoneOffset() {
        fetchTimezoneOffset()
    }

    @JvmStatic
    fun initSensors(context: Context, activity: Activity?) {
        // Keeps the application context so no activity is held; falls back to the given context
        // when that is null.
        this.context = context.applicationContext ?: context
        initialized = true
    }

    /** A disabled event is dropped. */
    @JvmStatic
    fun trackEvent(event: Breadcrumb) {
        if (!event.enabled) return
        SensorsDataAPI.sharedInstance().track(event.type, toJson(event.pairs))
    }

    @JvmStatic
    fun track(event: Breadcrumb) = trackEvent(event)

    @JvmStatic
    fun log(event: Breadcrumb) = trackEvent(event)

    @JvmStatic
    fun logEvent(event: Breadcrumb) = trackEvent(event)

    /** A profile property that keeps its first value. */
    @JvmStatic
    fun log(property: Pair<String, Any?>) = setUserProfileOnce(property)

    @JvmStatic
    fun setUserProfileOnce(vararg properties: Pair<String, Any?>) {
        // Unlike setProperties, this does not replace values already on the profile.
        SensorsDataAPI.sharedInstance().profileSetOnce(toJson(properties))
    }

    @JvmStatic
    fun setProperties(vararg properties: Pair<String, Any?>) {
        SensorsDataAPI.sharedInstance().profileSet(toJson(properties))
    }

    /** A null uid (signed out) logs no one in. */
    @JvmStatic
    fun loginUser(uid: String?) {
        if (uid != null) {
            SensorsDataAPI.sharedInstance().login(uid)
        }
    }

    /** The non-null pairs as one JSON object (super properties). */
    fun pairsToJson(pairs: Array<out Pair<String, Any?>?>): JSONObject = toJson(pairs)

    private fun toJson(pairs: Array<out Pair<String, Any?>?>): JSONObject {
        val json = JSONObject()
        for (pair in pairs) {
            // Null pairs (optional properties left out) are skipped. A null value still reaches
            // JSONObject.put, which then removes the key.
            if (pair != null) json.put(pair.first, pair.second)
        }
        return json
    }
}
