/*
 * Another kind-indexed supplier: invoke() returns the application Context, an MMKV store that
 * takes over its SharedPreferences twin on first use, an empty ordered set, or whether a game is
 * selected. Kind 4 does nothing, and every other kind triggers a user-info sync and returns Unit.
 */
package app.login.callbacks

import app.boost2.GameCache
import app.network2.AppContext
import app.network2.AppPreferences
import subscription.UserSession
import com.tencent.mmkv.MMKV
import android.content.Context
import android.os.SystemClock

class StartupFactory(@JvmField val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            AppContext.application ?: run {
                try {
                    Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication")
                        .invoke(null) as Context
                } catch (e: Exception) {
                    AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
                }
            }
        }
        1 -> {
            AppPreferences.initMmkv()
            val mmkv = MMKV.mmkvWithID("oversea_vpn_shared_prefs")
            // One-time migration from SharedPreferences into MMKV
            if (mmkv.count() == 0L) {
                val logger = app.feedback.Logger
                logger.i("SETTING", "MMKV migrate oversea_vpn_shared_prefs start")
                val start = SystemClock.elapsedRealtime()
                val ctx = AppContext.application
                    ?: run {
                        try {
                            Class.forName("android.app.ActivityThread")
                                .getMethod("currentApplication")
                                .invoke(null) as Context
                        } catch (e: Exception) {
                            AppContext.application ?: throw IllegalStateException("Get context from activity thread failed", e)
                        }
                    }
                val sp = ctx.getSharedPreferences("oversea_vpn_shared_prefs", Context.MODE_PRIVATE)
                mmkv.importFromSharedPreferences(sp)
                // The preferences are cleared only after the import succeeds, and commit() writes
                // the clear synchronously.
                sp.edit().clear().commit()
                logger.i("SETTING", "MMKV migrate oversea_vpn_shared_prefs done, cost ${SystemClock.elapsedRealtime() - start}ms")
            }
            mmkv
        }
        // A new LinkedHashSet is created on each call, and it keeps insertion order.
        2 -> LinkedHashSet<Any>()
        // The value is read at call time, so the Boolean reflects the selection at that moment
        // only.
        3 -> GameCache.selectedGame != null
        4 -> Unit
        else -> {
            val session = UserSession.getInstance()
            // Reached by every kind outside 0 to 4.
            session.syncUserInfo()
            Unit
        }
    }
}
