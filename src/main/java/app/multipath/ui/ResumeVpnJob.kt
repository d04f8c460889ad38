/*
 * Reads the stored session id first. Then, only when enabled, it reruns the activity's
 * resubscription check with false if an id exists, or otherwise logs that the exposure flow is
 * skipped.
 */
package app.multipath.ui

import app.feedback4.AppLogger
import app.network2.LocalStore
import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.MainActivity

/**
 * 恢复后在有会话时重新走订阅曝光检查。
 */
internal class ResumeVpnJob(
    private val enabled: Boolean,
    private val activity: MainActivity,
) {

    suspend fun run() {
        val sessionId = LocalStore.getKvStore().getString("session_id", null)
        CoroutineLauncher.execute {
            if (enabled) {
                if (sessionId != null) {
                    activity.checkResubscription(false)
                } else {
                    AppLogger.Logger.info("UI", "ignore launch subscription expose flow due to session id is null")
                }
            }
        }
    }
}
