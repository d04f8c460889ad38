package com.jalvevio.activity

import android.view.View
import app.network2.AppPreferences
import app.ui.text.CoroutineLauncher

/** The settings page's start check: with account login switched off, the account button is hidden (as on the Me tab). */
class SettingInitTask(private val activity: SettingActivity) {
    suspend fun run() {
        if (AppPreferences.getConfig()?.switches?.isAccountLoginEnable() == false) {
            CoroutineLauncher.runOnMain { activity.binding.meBtn.visibility = View.GONE }
        }
    }
}
