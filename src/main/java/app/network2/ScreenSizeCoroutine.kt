/*
 * Measures the screen diagonal and publishes it as text with two decimals, then clears the loading
 * flag in DeviceInfoUtils.
 */
package app.network2

import android.content.Context
import app.boost.core2.DeviceUtils
import java.util.Locale

suspend fun screenSizeCoroutine() {
    val context: Context = AppContext.application ?: try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
    } catch (e: Exception) {
        AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
    }
    val realSize = DeviceUtils.getScreenDiagonalInches(context)
    // Locale.ENGLISH keeps a dot separator: 6.4 becomes "6.40".
    DeviceInfoUtils.screenSize = String.format(Locale.ENGLISH, "%.2f", realSize)
    DeviceInfoUtils.screenSizeLoading = false
}
