/*
 * Saves the given proxy line only when its id matches the stored generic line's id.
 */
package app.appmode

import app.network2.AppPreferences
import com.jalvevio.model.ProxyLine

fun applyGlobalModeSelectedUpdate(proxyLine: ProxyLine) {
    val current = AppPreferences.getGenericProxyLine()
    if (current != null && current.id == proxyLine.id) {
        AppPreferences.saveGenericProxyLine(proxyLine)
    }
}
