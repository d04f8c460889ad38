/*
 * Sends named events with optional parameter maps to Firebase Analytics, and finds an application
 * context itself so callers need not pass one.
 */
package app.analytics4

import android.content.Context
import app.network2.AppContext
import app.ui.text.toBundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Firebase Analytics event logging.
 */
object AnalyticsLogger {

    var lastEvent: String? = null

    fun logEvent(name: String, params: Map<*, *>?) {
        // Falls back to ActivityThread.currentApplication by reflection, and fails with
        // IllegalStateException only if that throws and no application is stored.
        val context = AppContext.application ?: try {
            Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Context
        } catch (e: Exception) {
            AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
        }

        FirebaseAnalytics.getInstance(context).logEvent(
            name,
            @Suppress("UNCHECKED_CAST") params?.let { (it as Map<String, Any?>).toBundle() }
        )
    }
}
