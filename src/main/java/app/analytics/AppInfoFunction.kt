/*
 * Turns the user's selected apps (the white list) into forms used by analytics. It builds a
 * compact "id=lineId" item string, checks the list against a stored default list, counts website
 * entries and builds a JSON array string. isDefaultWhiteList reads and writes the
 * is_default_appmodelist flag in the event-log store. Once that flag is false, later calls return
 * false at once, so here the default status can only be lost, never regained. The stored default
 * list is parsed as comma-separated items in the same "id=lineId" shape that toWhiteListItem
 * produces.
 */
package app.analytics

import app.network2.MmkvStore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvevio.model.ProxyLine
import com.jalvevio.model.SelectedAppInfo

/**
 * With no proxy line, string interpolation yields "<id>=null".
 */
fun SelectedAppInfo.toWhiteListItem(): String =
    "${this.getTunnelingId()}=${this.proxyLine?.id}"

// True while the white list still matches the stored default list; otherwise the default flag is cleared.
fun isDefaultWhiteList(whiteList: List<SelectedAppInfo>): Boolean {
    val prefs = MmkvStore.of("safeshell_event_log_group")
    val defaultFlag = prefs.getBoolean("is_default_appmodelist", true)
    if (!defaultFlag) return false
    // An empty list counts as non-default, and the flag is cleared for good.
    if (whiteList.isEmpty()) {
        prefs.putBoolean("is_default_appmodelist", false)
        return false
    }
    val spString = prefs.getString("default_app_mode_list", "")
    if (spString.isNullOrEmpty()) {
        prefs.putBoolean("is_default_appmodelist", false)
        return false
    }
    // Entries without exactly one "=" are skipped, and a repeated id keeps its last value. For
    // example, "a=1,b=2,a=3" gives {a=3, b=2} with size 2, so duplicates shrink the map and can
    // fail the size check below.
    val parts = HashMap<String, String>()
    spString.let { s ->
        val split = s.split(",")
        for (i in split) {
            val oPart = i.split("=")
            if (oPart.size == 2) {
                parts[oPart[0]] = oPart[1]
            }
        }
    }
    // Equal sizes plus a match for every list item mean that the list and the stored map agree,
    // provided the list holds no duplicate ids.
    if (parts.size != whiteList.size) {
        prefs.putBoolean("is_default_appmodelist", false)
        return false
    }
    for (oInfo in whiteList) {
        val spp = parts[oInfo.getTunnelingId()]
        // Only a per-item mismatch also deletes the stored default list; the earlier exits only
        // clear the flag.
        if (spp != oInfo.proxyLine?.id) {
            prefs.remove("default_app_mode_list")
            prefs.putBoolean("is_default_appmodelist", false)
            return false
        }
    }
    return true
}

fun countCustomDomains(whiteList: List<SelectedAppInfo>): Int =
    whiteList.count { it.isWebsiteApp }

/**
 * Website entries report "custom_website" with their domain, and other entries report their name;
 * a missing proxy line gives empty strings. An item that throws is logged and left out, so the
 * array can be shorter than the list.
 */
val List<SelectedAppInfo>.whiteListStr: String
    get() {
        val whiteListJsonArray = JsonArray()
        for (i in this) {
            try {
                val whiteListJsonObject = JsonObject()
                if (i.isWebsiteApp) {
                    whiteListJsonObject.addProperty("app", "custom_website")
                    whiteListJsonObject.addProperty("domain_name", i.getWebsiteUrlFromRules())
                } else {
                    whiteListJsonObject.addProperty("app", i.getTunnelingName())
                }
                whiteListJsonObject.addProperty(
                    "line_selection",
                    i.proxyLine?.name ?: ""
                )
                whiteListJsonObject.addProperty(
                    "country_selection",
                    i.proxyLine?.let { ProxyLine.getShortName(it) } ?: ""
                )
                whiteListJsonArray.add(whiteListJsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return whiteListJsonArray.toString()
    }
