/*
 * Runs an endless loop that, once per second, subtracts the stored boost start time from the
 * current elapsed realtime, formats the difference and posts it to the fragment's Lottie view on
 * the main thread.
 */
package app.subscription2

import android.os.SystemClock
import app.network2.LocalStore
import app.network2.DateUtils
import app.ui.text.CoroutineLauncher
import kotlinx.coroutines.delay

/**
 * 协程每秒计算自加速开始以来的时长，格式化后切回主线程更新时长显示。
 * 由 BoostFragment.startBoostedTimeJob() 启动。
 */
internal class BoostedTimeJob(private val fragment: BoostFragment) {
    suspend fun execute() {
        while (true) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val elapsedTime = elapsedRealtime - LocalStore.getBoostedStartTime()
            val durationText = DateUtils.formatDuration(elapsedTime)
            CoroutineLauncher.runOnMain { fragment.binding.lottieView.setDurationText(durationText) }
            // delay is the only suspension point, so cancelling the calling coroutine is the only
            // way this loop stops.
            delay(1000L)
        }
    }
}
