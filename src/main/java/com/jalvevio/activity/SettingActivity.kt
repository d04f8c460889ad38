package com.jalvevio.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import ba.AccountManager
import ca.SettingInitTask
import com.jalvevio.R
import com.jalvevio.activity.base.SafeShellActivity
import f4.BuildInfo
import ma.ActivitySettingBinding
import pa.CoroutineHelper
import pa.ViewHelper
import qa.FeedbackUnreadCountQuery

class SettingActivity : SafeShellActivity() {

    companion object {

    }

    lateinit var binding: ActivitySettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setPageTitle(R.string.settings_title)

        ViewHelper.setClickListener(binding.feedback, FeedbackClickListener(this))
        ViewHelper.setClickListener(binding.llLanguage, LanguageClickListener(this))
        ViewHelper.setClickListener(binding.aboutUs, AboutClickListener(this))
        // The debug entry is hidden only in the "release" build type; every other build type shows
        // it.
        binding.debug.visibility = if (BuildInfo.BUILD_TYPE == "release") View.GONE else View.VISIBLE
        ViewHelper.setClickListener(binding.debug, DebugClickListener(this))
        ViewHelper.setClickListener(binding.meBtn, MeClickListener(this))

        // Initial setup runs as a coroutine tied to the activity lifecycle, so it is cancelled
        // when the activity is destroyed.
        CoroutineHelper.launch(lifecycleScope, SettingInitTask(this, null))
    }

    override fun onResume() {
        super.onResume()
        CoroutineHelper.launch(lifecycleScope) {
            // The count query runs off the main thread; the view update is posted back to the main
            // scope because views may only be touched there.
            val unreadCount = (kc.f_2.c(FeedbackUnreadCountQuery(null)) as Number).toInt()
            CoroutineHelper.launchOnMain(lifecycleScope) {
                binding.feedbackRedpoint.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
            }
        }
        // Re-read on every resume so the labels follow sign-in or sign-out done on another screen.
        if (AccountManager.getInstance().isLoggedIn()) {
            binding.meBtn.text = getString(R.string.account_center)
            // A missing user info or display name shows an empty name rather than the sign-in
            // hint.
            binding.meName.text = AccountManager.getInstance().userInfo()?.displayName() ?: ""
        } else {
            binding.meBtn.text = getString(R.string.sign_in)
            binding.meName.text = getString(R.string.setting_me_name_hint)
        }
    }
}
