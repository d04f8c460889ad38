/*
 * Holds per-app line lists from JSON and derives line counts and comma-joined app id strings from
 * them. The count methods tally how many entries name each line. The join methods keep apps that
 * have a non-empty name and do not list a given line. isValid replaces apps with its filtered
 * list, so later calls see only the entries that remain.
 */
package com.jalvevio.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.network.JsonData
import app.boost.core2.ValidationUtils

data class AdblockConfig(
    @SerializedName("apps")
    @Expose
    private var apps: List<AdblockConfigApp>?,
) : JsonData {

    fun countLines(): HashMap<String, Int> {
        val map = HashMap<String, Int>()
        // A line listed twice by one app counts twice, and null apps or null line lists add
        // nothing.
        apps?.forEach { app ->
            // map line count
            app.lines?.forEach { line ->
                map[line] = (map[line] ?: 0).plus(1)
            }
        }

        return map
    }

    fun countLinesForApp(appId: String?): HashMap<String, Int> {
        val linesMap = HashMap<String, Int>()

        appId ?: return linesMap

        // When appIds repeat, only the first match is used; no match gives an empty map.
        val configApp = apps?.find { it.appId == appId } ?: return linesMap
        val lines = configApp.lines
        if (lines.isNullOrEmpty()) {
            return linesMap
        }

        // Seeding with zero limits the result to this app's lines, because the next pass only
        // bumps keys that already exist.
        for (line in lines) {
            linesMap[line] = 0
        }

        // This pass visits every app, the matching one included, so each line ends at the number of
        // apps that list it (as in countLines): if app A lists "x" and app B lists "x", "x" ends at 2.
        apps?.forEach { app ->
            app.lines?.forEach { line ->
                if (linesMap.containsKey(line)) {
                    linesMap[line] = (linesMap[line] ?: 0).plus(1)
                }
            }
        }

        return linesMap
    }

    fun joinUnselectedApps(selectedApps: List<SelectedAppInfo>): String {
        if (selectedApps.isEmpty()) return ""

        val appList = apps ?: return ""

        return appList
            .asSequence()
            .filter { app ->
                val selectedApp = selectedApps.find { it.getTunnelingId() == app.appId }
                // Apps with no matching selection, or whose selection has no proxy line id, are
                // dropped; e.g. an app with lines [l1, l2] and selected line l3 is kept.
                val selectedLine = selectedApp?.proxyLine?.id ?: return@filter false
                app.name.isNotEmpty() && app.lines?.contains(selectedLine) != true
            }
            .mapNotNull { it.appId }
            .joinToString(",")
    }

    fun joinAppsExcludingLine(lineId: String?): String {
        lineId ?: return ""
        val appList = apps ?: return ""

        return appList
            .asSequence()
            .filter { app ->
                app.name.isNotEmpty() && app.lines?.contains(lineId) != true
            }
            .mapNotNull { it.appId }
            .joinToString(",")
    }

    override fun isValid(): Boolean {
        apps = ValidationUtils.removeInvalidLogged("adblockConfig is isInValid", apps) as List<AdblockConfigApp>
        return true
    }
}
