/*
 * Decides whether to show the app's rating dialog and shows it. showScoreDialog evaluates
 * shouldShowScoreDialog on Dispatchers.Default, then switches to the main thread to show
 * ScoreDialog and store an updated exposure record. Eligibility requires that no VPN is connected,
 * no boost is running, the build is not TV, and some VPN history session longer than 30 minutes
 * ended within the last 48 hours. Exposures are spaced out: the first is immediate, the second
 * waits 72 hours, the third waits 192 hours, and later ones never show. The state fields are plain
 * shared vars with no locking.
 */
package app.network2

import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewManagerFactory
import app.dialog.ScoreDialog
import app.boost5.AppStateHolder
import app.database.dao.VpnHistoryDao
import app.feedback4.AppLogger
import app.model.VpnHistoryInfo
import app.vpn.VpnManager
import config.ConfigSerializer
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

    /**
     * Holds the watcher while the review screen is tracked; PlayCoreActivityWatcher unregisters it
     * and sets this back to null on destroy.
     */
    @JvmField
    var lifecycleCallbacks: PlayCoreActivityWatcher? = null

    /** The store's in-app review manager, created on first use. */
    val lazyHolder: Lazy<*> = lazy { ReviewManagerFactory.create(AppContext.getContextOrFallback()) }

    // Set while an in-app review flow runs; cleared when it completes.
    @JvmField
    var reviewFlowRunning = false

    // Whether the store's review screen was shown during the current flow.
    @JvmField
    var hasPlayCoreDialogShown = false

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
            // On TV, non-release builds throw IllegalArgumentException here, while release builds
            // just report not eligible.
            require(BuildConfig.BUILD_TYPE == "release") { "not support this method at tv" }
            false
        } else {
            val appStats: VpnHistoryDao = AppDatabase.instance.vpnHistoryDao()
            (appStats.getAll() as List<VpnHistoryInfo>).any { app ->
                val timeDiff = System.currentTimeMillis() - app.endTime
                val sessionDuration = app.endTime - app.startTime
                // For example, a session that ended 10 h ago after running 1 h passes: 36,000,000
                // < 172,800,000 and 3,600,000 > 1,800,000.
                timeDiff < 48 * 60 * 60 * 1000L && sessionDuration > 30 * 60 * 1000
            }
        }
        if (!eligibleApps) return false

        // 检查展示记录
        val record = AppPreferences.getGooglePlayReviewRecord()
        AppLogger.Logger.info("UI", "Score dialog display record: $record")
        return when {
            record.exposedTimes == 0 -> true
            // With lastExposedTime T, the second show is allowed only after T + 259,200,000 ms.
            record.exposedTimes == 1 -> System.currentTimeMillis() > record.lastExposedTime + 72.hours.inWholeMilliseconds
            record.exposedTimes == 2 -> System.currentTimeMillis() > record.lastExposedTime + 192.hours.inWholeMilliseconds
            else -> false
        }
    }

    /**
     * 尝试显示评分弹窗
     */
    fun showScoreDialog(activity: FragmentActivity) {
        CoroutineLauncher.launch(Dispatchers.Default) {
            if (!shouldShowScoreDialog()) return@launch

            val record = AppPreferences.getGooglePlayReviewRecord()
            // The count passed to the dialog is the one read before this showing. The record is
            // written only if the activity is still alive; otherwise nothing is stored and the
            // next call re-evaluates.
            CoroutineLauncher.withMain {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    ScoreDialog(activity, record.exposedTimes).show()

                    // 更新展示记录
                    val newRecord = AppPreferences.getGooglePlayReviewRecord()
                    newRecord.lastExposedTime = System.currentTimeMillis()
                    // The record is re-read just before incrementing it, and the result is saved
                    // as JSON under google_play_review_record_new.
                    newRecord.exposedTimes = newRecord.exposedTimes + 1
                    AppPreferences.getMmkv().edit()
                        .putString("google_play_review_record_new", ConfigSerializer.gson.toJson(newRecord))
                        .apply()
                }
            }
        }
    }
}
