/*
 * Helpers for pixel conversion, string lookup that falls back to the application context, and
 * count display.
 */
package app.ui.text

import android.content.Context
import app.network2.AppContext
import java.util.Locale
import kotlin.math.roundToInt

fun dpToPx(dp: Int): Int {
    val context = AppContext.getContextOrFallback()
    return (dp * context.resources.displayMetrics.density).roundToInt()
}

fun Context?.getStringOrAppContext(stringRes: Int): String =
    if (this != null) {
        getString(stringRes)
    } else {
        AppContext.getContextOrFallback().getString(stringRes)
    }

fun formatCount(num: Int): String {
    return if (num > 0) {
        // Locale.US fixes the grouping commas, so 1234567 gives "1,234,567"; zero or a negative
        // number shows "--".
        String.format(Locale.US, "%,d", num)
    } else {
        "--"
    }
}
