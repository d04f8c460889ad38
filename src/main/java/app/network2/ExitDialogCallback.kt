/*
 * Handles the buttons of the app-mode exit dialog: the seen flag is written before branching, so
 * any button marks it seen; 1 opens the app mode tab by deep link, 2 finishes the activity, 3 only
 * logs, and any other value only sets the flag.
 */
package app.network2

import app.analytics.trackAppModeSuggestClick
import app.scheme2.UrlSchemeHandler
import com.jalvevio.activity.MainActivity
import galbevo.ConfirmDialog

class ExitDialogCallback(val activity: MainActivity) : Function2<ConfirmDialog, Int, Unit> {
    override fun invoke(dialog: ConfirmDialog, which: Int) {
        MmkvStore.of("safeshell_ui_group")
            .putBoolean(
                "INTRO_APP_MODE_EXIT_DIALOG",
                true,
            )
        when (which) {
            1 -> {
                trackAppModeSuggestClick("connect")

                // 使用深链跳转到 App Mode
                val deepLinkUrl = "safeshell-mobile://app_mode_tab"
                UrlSchemeHandler.open(activity, deepLinkUrl)
            }
            2 -> {
                trackAppModeSuggestClick("quitapp")

                // 点击 Quit App：退出应用
                activity.finish()
            }
            3 -> {
                trackAppModeSuggestClick("close")
            }
        }
    }
}
