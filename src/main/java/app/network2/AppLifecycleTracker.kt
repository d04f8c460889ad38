/*
 * Logs activity creation, destruction and stops under the LIFECYCLE tag and keeps
 * AppState.currentActivity pointing at the most recently resumed activity. The reference is
 * cleared only when that same activity is destroyed. Each resume also refreshes the network state
 * for the resumed activity and launches AccountLimitDialogJob on the IO dispatcher.
 */
package app.network2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.feedback.Logger
import app.ui.text.CoroutineLauncher
import com.jalvevio.utils.NetworkStateMonitor
import kotlinx.coroutines.Dispatchers

class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.info(
            "LIFECYCLE",
            "${activity.getLocalClassName()} Created, savedInstanceState is null:${savedInstanceState == null}"
        )
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.info(
            "LIFECYCLE",
            activity.getLocalClassName() + " Destroyed"
        )
        // The identity check matters because another activity may already have resumed and
        // replaced the reference, and clearing without it would drop that newer activity.
        if (AppState.currentActivity == activity) {
            AppState.currentActivity = null
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        AppState.currentActivity = activity

        NetworkStateMonitor.refreshNetworkState(activity)
        CoroutineLauncher.launch(Dispatchers.IO, AccountLimitDialogJob(null, true, null))
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.info("LIFECYCLE", activity.getLocalClassName() + " Stopped")
    }
}
