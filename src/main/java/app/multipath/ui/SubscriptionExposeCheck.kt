/*
 * When invoked, compares the subscription page's exposure count with the configured limit. Below
 * the limit it flags a pending VIP action and shows the page on the main thread. It then bumps the
 * count, stamps the time and saves the record as JSON.
 */
package app.multipath.ui

import app.model.ExposeRecord
import app.feedback4.AppLogger
import config.ConfigSerializer
import app.network2.AppPreferences
import app.ui.text.CoroutineLauncher
import com.jalvevio.activity.MainActivity
import com.jalvevio.activity.CheckExposeSubscription.ShowSubscriptionPageAction
import com.jalvevio.network.response.SubscriptionConfig
import kotlinx.coroutines.CoroutineScope

/**
 * 未达曝光次数上限时自动展示订阅页，并保存本次曝光记录。
 */
internal class SubscriptionExposeCheck(
    private val record: ExposeRecord,
    private val config: SubscriptionConfig,
    private val activity: MainActivity,
    private val scope: CoroutineScope,
) : () -> Unit {

    override fun invoke() {
        val limit = config.exposeLimitTimes
        // Example: with a limit of 3, counts 0, 1 and 2 each expose the page, and once the count
        // reaches 3 further calls do nothing.
        val shouldExpose = record.exposedTimes < limit
        if (shouldExpose) {
            activity.pendingVipAction = true
            AppLogger.Logger.info("UI", "auto expose subscription page by checking")
            CoroutineLauncher.launchMain(scope, ShowSubscriptionPageAction(activity, null))
            record.exposedTimes += 1
            record.lastExposedTime = System.currentTimeMillis()
            val editor = AppPreferences.getMmkv()
            ConfigSerializer()
            editor.putString("subscription_expose_record", ConfigSerializer.toJson(record))
                .apply()
        }
    }
}
