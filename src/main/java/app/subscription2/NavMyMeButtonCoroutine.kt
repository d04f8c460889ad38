/*
 * Reads the cached config and hides the Me tab's login button on the main thread, but only when
 * the account-login switch is explicitly off.
 */
package app.subscription2

import android.view.View
import app.network2.AppPreferences
import app.ui.text.CoroutineLauncher

class NavMyMeButtonCoroutine(private val fragment: MeTabFragment) {
    suspend fun run() {
        val config = AppPreferences.getConfig()
        // 账号登录开关关闭时隐藏登录按钮
        if (config != null && config.switches?.isAccountLoginEnable() == false) {
            CoroutineLauncher.runOnMain { HideMeButtonCoroutine(fragment).run() }
        }
    }

    class HideMeButtonCoroutine(private val fragment: MeTabFragment) {
        suspend fun run() {
            fragment.binding.actionButton.visibility = View.GONE
        }
    }
}
