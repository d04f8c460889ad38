/*
 * Keeps a process-wide set of deprecated event names and removes matching events from outgoing
 * batches. loadDeprecatedEvents reads the smartLoginLink string from the app settings for the
 * current application id and parses it as JSON. Entries flagged is_deprecated_event go into the
 * name set; the other entries go into the event list with their deprecated_param lists.
 * filterDeprecatedEvents only uses the name set, and it only acts while filterEnabled is true.
 * Filtering stops once ExceptionReporter has a crash recorded for the class, and loading stops
 * once it has one recorded for the instance.
 */
package analytics

import analytics.events.Event
import app.billing3.AppSettings
import app.billing3.EventStore
import app.billing3.MediaFileHelper
import app.config.Defaults
import app.shield.ExceptionReporter
import org.json.JSONObject

class DeprecatedEventManager {
    /**
     * deprecatedParams starts empty and is replaced only when the entry carries a deprecated_param
     * array.
     */
    internal class DeprecatedEvent(var eventName: String, var deprecatedParams: ArrayList<String>)

    companion object {
        private val deprecatedEvents: MutableList<DeprecatedEvent> = ArrayList()
        /**
         * loadDeprecatedEvents never removes entries from this set, so names gathered by earlier
         * loads remain.
         */
        private val deprecatedEventNames: HashSet<String> = HashSet()
        @JvmField
        var filterEnabled = false
        val instance = DeprecatedEventManager()

        @JvmStatic
        fun filterDeprecatedEvents(events: ArrayList<Event>) {
            if (ExceptionReporter.wasReported(DeprecatedEventManager::class.java)) return

            try {
                if (filterEnabled) {
                    val iterator = events.iterator()
                    while (iterator.hasNext()) {
                        val event = iterator.next()
                        if (deprecatedEventNames.contains(event.eventName)) {
                            // Removing through the iterator shrinks the caller's list in place
                            // without breaking the loop.
                            iterator.remove()
                        }
                    }
                }
            } catch (localThrowable: Throwable) {
                DeprecatedEventManager::class.java.let { ExceptionReporter.reportCrash(localThrowable, it) }
            }
        }
    }

    @Synchronized
    fun loadDeprecatedEvents() {
        if (ExceptionReporter.wasReported(this)) return
        try {
            val appId: String = Defaults.getApplicationId()
            val settings: AppSettings? = EventStore.getAppSettings(appId, false)
            // When no settings exist, both collections keep what earlier loads put in them.
            if (settings == null) return


            val eventsJSONString: String? = settings.smartLoginLink
            if (eventsJSONString != null && eventsJSONString.length > 0) {


                val eventsJSON = JSONObject(eventsJSONString)
                deprecatedEvents.clear()

                for (eventName in eventsJSON.keys()) {
                    // In org.json, a value that is not an object makes getJSONObject throw, and
                    // the Exception catch silently ends the load at that point.
                    val eventJSON = eventsJSON.getJSONObject(eventName) ?: continue
                    val isDeprecateEvent = eventJSON.optBoolean("is_deprecated_event")
                    val array = eventJSON.optJSONArray("deprecated_param")
                    val deprecatedParams: ArrayList<String> = ArrayList()
                    val event = DeprecatedEvent(eventName, deprecatedParams)

                    // For {"a":{"is_deprecated_event":true},"b":{"deprecated_param":["x"]}}, the
                    // name set gains a and the list gains b with [x]; a's params are never
                    // recorded.
                    if (isDeprecateEvent) {
                        deprecatedEventNames.add(eventName)
                        continue
                    }
                    if (array != null) {
                        event.deprecatedParams = MediaFileHelper.jsonArrayToList(array)
                    }
                    deprecatedEvents.add(event)
                }
            }
        } catch (e: Exception) {
            // ignore
        } catch (localThrowable: Throwable) {
            ExceptionReporter.reportCrash(localThrowable, this)
        }
    }
}
