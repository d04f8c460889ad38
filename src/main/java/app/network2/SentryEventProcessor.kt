package app.network2

import io.sentry.EventProcessor
import io.sentry.Hint
import io.sentry.SentryEvent
import io.sentry.android.core.SentryLogcatAdapter
import com.jalvevio.BuildConfig
import io.sentry.protocol.SentryTransaction

class SentryEventProcessor : EventProcessor {
    /**
     * Transactions pass through unchanged.
     */
    override fun process(
        transaction: SentryTransaction,
        hint: Hint,
    ): SentryTransaction? = transaction

    override fun process(
        event: SentryEvent,
        hint: Hint,
    ): SentryEvent? {
        // Only events that carry a throwable record the crash time and version in device
        // storage; every event is still returned.
        if (event.throwable != null) {
            SentryLogcatAdapter.e(
                "sentry",
                "crash occur!",
            )
            MmkvStore
                .get("safeshell_devices_group")
                .also {
                    it.putLong("crash_occurred_time", System.currentTimeMillis())
                }.also { it.putInt("crash_occurred_version", BuildConfig.VERSION_CODE) }
        }
        return event
    }
}
