/*
 * Tracks whether the Play Core review dialog activity exists. playCoreDialogOpen is set when that
 * activity is created and cleared when it is destroyed. On destroy, the watcher also unregisters
 * the callback stored in ScoreDialogHelper.lifecycleCallbacks and nulls the field, so one
 * registration covers one dialog. All other activities and lifecycle events are ignored.
 */
package app.network2

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Play Core 评分页生命周期监听 */
class PlayCoreActivityWatcher : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // localClassName keeps the full name for classes outside the app's package, so the fully
        // qualified name is what gets compared.
        if (activity.localClassName == "com.google.android.play.core.common.PlayCoreDialogWrapperActivity") {
            ScoreDialogHelper.playCoreDialogOpen = true
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity.localClassName == "com.google.android.play.core.common.PlayCoreDialogWrapperActivity") {
            ScoreDialogHelper.playCoreDialogOpen = false
            // 清理回调引用
            if (ScoreDialogHelper.lifecycleCallbacks != null) {
                // If the application is not an Application, unregistering is skipped but the
                // stored reference is still cleared.
                val app = AppContext.application as? Application
                app?.unregisterActivityLifecycleCallbacks(ScoreDialogHelper.lifecycleCallbacks)
                ScoreDialogHelper.lifecycleCallbacks = null
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
}
