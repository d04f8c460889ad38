package app.network2

import androidx.fragment.app.FragmentActivity
import app.account.ServiceFactory
import app.dialog.ScoreDialog
import app.feedback4.AppLogger
import app.ui.text.CoroutineLauncher
import com.jalvevio.database.AppDatabase
import com.jalvevio.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlin.time.Duration.Companion.hours

/**
 * Google Play 评分弹窗工具
 */
object ScoreDialogHelper {

    @JvmField
    var shownThisSession = false

    // PlayCore 评分页是否正在显示
    @JvmField
    var playCoreDialogOpen = false

    @JvmField
    var lifecycleCallbacks: PlayCoreActivityWatcher? = null

    val lazyHolder: Lazy<*> = lazy { ServiceFactory }

    /**
     * 判断是否应该显示评分弹窗
     */
    suspend fun shouldShowScoreDialog(): Boolean {
        // VPN 已连接不显示
        if (VpnManager.isConnected()) return false

        // 加速中不显示
        if (AppStateHolder.isBoosting()) return false

        // 检查使用时长条件，TV 版不显示
        val eligibleApps = if (BuildConfig.SYSTEM_TYPE == "Android TV") {
            // On a TV system type, any build type but release throws here; release builds just
            // return false.
            require(BuildConfig.BUILD_TYPE == "release") { "not support this method at tv" }
            false
        } else {
            val appStats = AppDatabase.getInstance().appInfoDao()
            appStats.getAll().any { app ->
                val timeDiff = System.currentTimeMillis() - app.endTime
                val sessionDuration = app.endTime - app.startTime
                // Eligible only if some recorded app session ended within the last 48 hours and
                // lasted over 30 minutes, e.g. a 45-minute session ending yesterday.
                timeDiff < 48 * 60 * 60 * 1000L && sessionDuration > 30 * 60 * 1000
            }
        }
        if (!eligibleApps) return false

        // 检查展示记录
        val record = AppPreferences.googlePlayReviewRecord
        AppLogger.info("UI", "Score dialog display record: $record")
        // At most three showings: the first at once, the second over 72 hours after the first, the
        // third over 192 hours after the second.
        return when {
            record.showCount == 0 -> true
            record.showCount == 1 -> System.currentTimeMillis() > record.lastShowTime + 72.hours.inWholeMilliseconds
            record.showCount == 2 -> System.currentTimeMillis() > record.lastShowTime + 192.hours.inWholeMilliseconds
            else -> false
        }
    }

    /**
     * 尝试显示评分弹窗
     */
    fun showScoreDialog(activity: FragmentActivity) {
        // The check reads the database, so it runs off the main thread; only the dialog and record
        // update run on main.
        CoroutineLauncher.launch(Dispatchers.Default) {
            if (!shouldShowScoreDialog()) return@launch

            val record = AppPreferences.googlePlayReviewRecord
            CoroutineLauncher.withMain {
                // The activity may have finished while the check ran; showing a dialog on it then
                // would fail.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    ScoreDialog(activity, record.showCount).show()

                    // 更新展示记录
                    val newRecord = AppPreferences.googlePlayReviewRecord
                    newRecord.lastShowTime = System.currentTimeMillis()
                    newRecord.showCount = newRecord.showCount + 1
                    AppPreferences.editor()
                        .putString("google_play_review_record_new", JsonSerializer().toJson(newRecord))
                        .apply()
                }
            }
        }
    }
}
