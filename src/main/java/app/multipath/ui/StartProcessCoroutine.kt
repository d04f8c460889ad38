/*
 * Chooses the launch path. It reads whether the guide page was displayed, then, inside
 * CoroutineLauncher.runOnUi, either initialises the app and looks up the host, or opens the guide
 * screen and finishes the launch activity.
 */
package app.multipath.ui

import app.measurement.ConsentStateMap
import app.net.api.HostCallbackAdapter
import app.net.api.HostChecker
import app.network2.LocalStore
import android.content.Intent
import androidx.core.content.ContextCompat
import com.jalvevio.activity.GuideActivity
import com.jalvevio.activity.LaunchActivity
import app.bootstrap.AppInitializer
import app.ui.text.ActivityLauncher
import app.ui.text.CoroutineLauncher

class StartProcessCoroutine(
    private val activity: LaunchActivity,
) {
    suspend fun run() {
        // The stored flag is read before the switch and passed into the job as enabled.
        val enabled = LocalStore.isGuidePageDisplayed()
        CoroutineLauncher.runOnUi {
            StartProcessJob(enabled, activity).run()
        }
    }

    class StartProcessJob(
        private val enabled: Boolean,
        private val activity: LaunchActivity,
    ) {
        suspend fun run() {
            if (enabled) {
                // App initialisation runs before the host lookup starts.
                AppInitializer.init()
                HostChecker.getHost(
                    HostCallbackAdapter(ConsentStateMap(4, activity)),
                    20001,
                )
            } else {
                val intent = Intent(activity, GuideActivity::class.java)
                // A VIEW action and its data URI are copied to the guide intent, so a link that
                // opened the app reaches the guide screen.
                if (activity.getIntent().action == Intent.ACTION_VIEW) {
                    intent.action = activity.getIntent().action
                    intent.data = activity.getIntent().data
                }
                activity.setStatusColor(ContextCompat.getColor(activity, 2131034261))
                ActivityLauncher.start(activity, intent)
                // The launch activity finishes after starting the guide, and
                // overridePendingTransition(0, 0) turns off the transition animation.
                activity.finish()
                activity.overridePendingTransition(0, 0)
            }
        }
    }
}
