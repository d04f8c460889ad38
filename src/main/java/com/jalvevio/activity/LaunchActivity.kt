/*
 * Entry screen that hands startup work to StartProcessCoroutine and later opens the main screen.
 * attachBaseContext applies the app-chosen locale before any resources are read. onCreate launches
 * the startup coroutine in the activity's lifecycleScope. launchMainActivity is the static
 * hand-off: it records that the app is no longer first-opened, starts region and sensor setup,
 * forwards any deep link to MainActivity, and closes this screen without animation.
 */
package com.jalvevio.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import com.jalvevio.activity.base.SafeShellActivity
import app.ui.text.ActivityLauncher
import app.ui.text.CoroutineLauncher
import app.multipath.ui.StartProcessCoroutine
import app.subscription.AppSettings
import app.analytics2.EventLogger
import java.util.Locale

class LaunchActivity : SafeShellActivity() {
    companion object {

        @JvmStatic
        fun launchMainActivity(activity: LaunchActivity) {
            AppSettings.setFirstOpen(false)
            // A later start refreshes the region answer (payment and redeem links) the guide saved.
            AppSettings.initRegionListener()
            EventLogger.initSensors(activity, null)

            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("arg_first_open_app", false)
            // Only a VIEW intent's action and data are copied, so MainActivity receives the deep
            // link; other actions are not forwarded.
            if (activity.intent.action == Intent.ACTION_VIEW) {
                intent.action = activity.intent.action
                intent.data = activity.intent.data
            }
            if (activity.intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
            }
            ActivityLauncher.start(activity, intent)
            activity.finish()
            activity.overridePendingTransition(0, 0)
        }
    }

    override fun attachBaseContext(base: Context) {
        val configuration: Configuration = base.resources.configuration
        val locales = AppCompatDelegate.getApplicationLocales()
        // The first entry of the app locale list wins. An empty list or a null first entry falls
        // back to the system default.
        val locale: Locale = (if (locales.size() > 0) locales.get(0) else null) ?: Locale.getDefault()
        configuration.setLocale(locale)
        super.attachBaseContext(base.createConfigurationContext(configuration))
    }

    override fun shouldDisableGuard(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the launcher sends MAIN again to a task whose root is another activity, this new
        // copy closes at once, so the existing task shows instead of startup running twice.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && intent.action == Intent.ACTION_MAIN) {
            finish()
            return
        }

        CoroutineLauncher.launch(lifecycleScope) { StartProcessCoroutine(this@LaunchActivity).run() }
    }
}
