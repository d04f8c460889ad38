/*
 * Implements a one-argument function whose behaviour is fixed by the kind given at construction: a
 * printable-character test, a no-op, a preference read, a sticky event post, or one of two click
 * handlers that log an analytics event and open a screen. Each branch casts the argument to the
 * type it needs, so passing the wrong type throws ClassCastException.
 */
package app.holder

import org.greenrobot.eventbus.EventBus

import android.view.View
import app.analytics.GameModeClickEvent
import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.boost2.RomConfigStore
import app.bootstrap.SelectedAppRepository
import app.event2.NoticePopupManager
import app.network2.AppPreferences
import app.network2.AutoSelectTracker
import app.network2.LocalStore
import com.jalvevio.web.WebViewActivity

// Shared handler; kind selects which action runs.
class MultiActionHandler(val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        return when (kind) {
            0 -> {
                // The range '!'..'~' leaves out space, so 'A' gives true and ' ' gives false;
                // printableAscii uses this kind as the predicate for encodeIfNeeded.
                val charValue = o as Char
                charValue in '!'..'~'
            }
            1 -> Unit
            // The default is false when the key has never been written.
            2 -> RomConfigStore.prefs.getBoolean("multi_tunnel_boost_enable", false)
            3 -> {
                // Posts the popup manager sticky on the default bus, for the notice banner that shows it.
                EventBus.getDefault().postSticky(o as NoticePopupManager)
                Unit
            }
            4 -> {
                val view = o as View
                val apps = SelectedAppRepository.getSelectedAppInfos()
                val freeApps = apps.filter { it.limitedFree }.map { it.key }.joinToString(",")
                val normalApps = apps.filter { !it.limitedFree }.map { it.key }.joinToString(",")
                val left = LocalStore.getFissionExpiredTime() - System.currentTimeMillis()
                // Whole hours left, truncated and floored at zero: 5,400,000 ms left gives 1, and
                // an expiry time already past gives 0.
                val hoursLeft = if (left <= 0L) 0 else (left / 3600000).toInt()
                EventLogger.log(
                    Breadcrumb(
                        "freeconnect_extendtime_click_app",
                        arrayOf(
                            Pair("selected_apps_limitedtimefree_list", freeApps),
                            Pair("selected_apps_vip_list", normalApps),
                            Pair("limited_time_left", hoursLeft)
                        ),
                        true,
                        false
                    )
                )
                val url = AppPreferences.getConfig()?.shareWithFriendsUrl
                // With no config or no share URL, the click is still logged but no page opens.
                if (url != null) {
                    WebViewActivity.WebViewLauncher.launch(view.context, url)
                }
                Unit
            }
            else -> {
                val view = o as View
                EventLogger.log(GameModeClickEvent("dualsure_faq"))
                AutoSelectTracker.open(view.context, "dual_channel")
                Unit
            }
        }
    }
}
