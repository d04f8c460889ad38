/*
 * Keeps refreshing the boost timer shown on the connect screen. Every second it formats the time
 * elapsed since the stored boost start time and writes it to the fragment's lottie view on the
 * main context. The loop stops only through cancellation or an exception.
 */
package app.subscription2

import android.os.SystemClock
import app.network2.LocalStore
import app.network2.DateUtils
import app.ui.text.CoroutineLauncher
import kotlinx.coroutines.delay

class BoostTimerJob(fragment: VpnConnectFragment) {
    private val fragment: VpnConnectFragment

    /**
     * 时长计时器
     */
    suspend fun run() {
        do {
            val boostDuration: String = DateUtils.formatDuration(
                SystemClock.elapsedRealtime() - LocalStore.getBoostedStartTime())

            CoroutineLauncher.withMainContext {
                fragment.binding.lottieView.setDurationText(boostDuration)
            }

            delay(1000)
        } while (true)
    }

    init {
        this.fragment = fragment
    }
}
