/*
 * Sensors Analytics property plugin that adds properties only to "$AppStart" events: the cached
 * device properties from FCountManager plus the signed-in user's uuid. A JSONException in either
 * step prints its stack trace, and the properties not yet added are skipped.
 */
package app.analytics2

import app.analytics2.EventLogger as AppAnalytics
import com.sensorsdata.analytics.android.sdk.plugin.property.SAPropertyPlugin
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertiesFetcher
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertyFilter
import org.json.JSONException
import org.json.JSONObject

class FCountPropertyPlugin : SAPropertyPlugin() {
    override fun isMatchedWithFilter(filter: SAPropertyFilter?): Boolean {
        // A null filter or any other event name gives false.
        return filter?.event == "\$AppStart"
    }

    override fun properties(fetcher: SAPropertiesFetcher?) {
        try {
            // A null fetcher or null properties object adds nothing.
            fetcher?.properties?.let { props ->
                AppAnalytics.addDeviceProperties(props)
                AppAnalytics.addUserProperties(props)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}

/** Adds the device properties every analytics client shares (FCountManager.buildDeviceProperties). */
private fun AppAnalytics.addDeviceProperties(props: JSONObject) {
    // The first call may build the properties, root check included, on the calling thread.
    for ((key, value) in FCountManager.buildDeviceProperties()) props.put(key, value)
}

/** Adds the signed-in user's uuid; nothing while signed out. */
private fun AppAnalytics.addUserProperties(props: JSONObject) {
    uuid?.let { props.put("uuid", it) }
}
