/*
 * Sends one named event with optional parameters to AppsFlyer, first rewriting the name through
 * AttributionTracker.contextHolder. In debug builds it also writes the event as JSON to logcat in
 * chunks. The event is dropped silently when AttributionTracker.application is null.
 */
package app.analytics4

import android.util.Log
import com.appsflyer.AppsFlyerLib
import org.json.JSONArray
import org.json.JSONObject

/**
 * AppsFlyer 事件上报任务
 */
class AppsFlyerLogEventJob(
    private val eventName: String,
    private val eventParams: LinkedHashMap<String, Any?>?,
) {
    fun run() {
        // Each underscore-separated token is replaced by its mapping when one exists, e.g. the
        // mapping buy to purchase turns buy_click into purchase_click; unmapped tokens stay as
        // they are.
        val finalEventName = if (AttributionTracker.contextHolder.isEmpty()) {
            eventName
        } else {
            (AttributionTracker.contextHolder as HashMap<String, String>).let { g ->
                eventName.split("_").joinToString("_") { g[it] ?: it }
            }
        }

        if (AttributionTracker.isDebugBuild) {
            val paramsJson = JSONObject().apply {
                put("event", finalEventName)
                if (eventParams != null) {
                    for ((key, value) in eventParams) {
                        // Arrays and lists are wrapped in JSONArray so they serialize as JSON
                        // arrays.
                        if (value is Array<*>) put(key, JSONArray(value as Array<Any?>))
                        else if (value is List<*>) put(key, JSONArray(value))
                        else if (value is JSONObject) put(key, value)
                        else put(key, value)
                    }
                }
            }.toString()
            if (paramsJson.isNotEmpty()) {
                // Logcat truncates long lines, so log in chunks
                val chunkSize = 3072
                var remaining = paramsJson
                // With 3072-character chunks, a 7000-character string is logged as 3072, then
                // 3072, then the remaining 856 characters.
                while (remaining.length > chunkSize) {
                    val chunk = remaining.substring(0, chunkSize)
                    remaining = remaining.substring(chunkSize)
                    Log.d("AppsFlyerEvent", chunk)
                }
                Log.d("AppsFlyerEvent", remaining)
            }
        }

        val application = AttributionTracker.application
        if (application != null) {
            AppsFlyerLib.getInstance()
                .logEvent(application, finalEventName, eventParams)
        }
    }
}
