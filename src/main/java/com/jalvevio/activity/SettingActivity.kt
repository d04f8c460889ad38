/*
 * Runs the settings screen. onCreate inflates the view binding once, wires each row to open
 * another activity or run a handler, and starts an init task. onResume runs each time the screen
 * returns to the front. It re-reads the feedback unread count off the main thread and re-reads the
 * login state, so changes made on other screens show up here.
 */
package com.jalvevio.activity

import android.os.Bundle
import android.view.View
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.subscription2.FeedbackClickListener
import app.subscription2.OpenDebugClickHandler
import app.subscription2.ToggleLogin
import app.ui.binding.ActivitySettingBinding
import app.ui.text.ActivityLauncher
import app.ui.text.CoroutineLauncher
import app.ui.text.setOnClickHandler
import com.jalvevio.BuildConfig
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import feedback.FeedbackUnreadCountQuery
import subscription.UserSession

class SettingActivity : SafeShellActivity() {

    /**
     * Assigned in onCreate before any listener or onResume can touch it. The lifecycle runs
     * onResume only after onCreate.
     */
    lateinit var binding: ActivitySettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(R.string.settings_title)

        binding.feedback.setOnClickListener(FeedbackClickListener())
        binding.llLanguage.setOnClickHandler { ActivityLauncher.launch(it.context, Intent(it.context, LanguageActivity::class.java)) }
        binding.aboutUs.setOnClickHandler { ActivityLauncher.launch(it.context, Intent(it.context, AboutUsActivity::class.java)) }
        // Only the build type "release" hides the debug row. Every other build type shows it.
        binding.debug.visibility = if (BuildConfig.BUILD_TYPE == "release") View.GONE else View.VISIBLE
        binding.debug.setOnClickHandler(OpenDebugClickHandler())
        binding.meBtn.setOnClickHandler { ToggleLogin(it).onClick() }

        CoroutineLauncher.launch(lifecycleScope) { SettingInitTask(this@SettingActivity).run() }
    }

    override fun onResume() {
        super.onResume()
        CoroutineLauncher.launch(lifecycleScope) {
            // The count query runs on the IO context. The view change is then posted back to the
            // main thread. Any count above zero shows the red dot, and zero hides it.
            val unreadCount = CoroutineLauncher.withIoContext { FeedbackUnreadCountQuery.count() }
            CoroutineLauncher.launchOnMain(lifecycleScope) {
                binding.feedbackRedpoint.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
            }
        }
        // Checked synchronously on every resume. A logged-in user with no user info, or a null
        // name, gets an empty name label.
        if (UserSession.getInstance().isLoggedIn()) {
            binding.meBtn.text = getString(R.string.account_center)
            binding.meName.text = UserSession.getInstance().getUserInfo()?.userName ?: ""
        } else {
            binding.meBtn.text = getString(R.string.sign_in)
            binding.meName.text = getString(R.string.setting_me_name_hint)
        }
    }
}
