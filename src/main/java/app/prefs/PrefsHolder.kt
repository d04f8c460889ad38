package app.prefs

import android.content.SharedPreferences
import java.util.LinkedHashSet

/**
 * 属性存储
 */
 class PrefsHolder(
    val prefs: SharedPreferences,
    val keys: LinkedHashSet<String>?
)
