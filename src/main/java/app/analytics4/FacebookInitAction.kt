package app.analytics4

import app.facebook.Defaults
import app.boost2.FeatureFlags
import app.facebook.LoggingBehavior
import app.network2.AppPreferences
import app.shield.ExceptionReporter
import app.ui.text.CoroutineLauncher
import com.jalvevio.BuildConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Coroutine block of the Facebook init.
 * Applies the config switch to the Facebook SDK (debug logging outside release builds,
 * the enabled flag) and launches the follow-up block once the SDK is initialized.
 */
class FacebookInitAction : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val config = AppPreferences.getConfig()
        // With no config or no switches the SDK counts as enabled; only an explicit off switch
        // skips it.
        val skipFacebookInit = config?.getSwitches()?.let { !it.isFacebookSdkEnable() } ?: false
        val sdkEnabled = !skipFacebookInit

        if (!skipFacebookInit && BuildConfig.BUILD_TYPE != "release") {
            Defaults.loggingEnabled = true
            val loggingBehavior = LoggingBehavior.APP_EVENTS
            // The set is shared with the SDK, so changes are made while holding its lock.
            Defaults.loggingBehaviors.apply {
                synchronized(this) {
                    add(loggingBehavior)
                    // Graph API debug info implies warnings as well, so the warning level is added
                    // when only info is present.
                    if (LoggingBehavior.GRAPH_API_DEBUG_INFO in this && LoggingBehavior.GRAPH_API_DEBUG_WARNING !in this) {
                        add(LoggingBehavior.GRAPH_API_DEBUG_WARNING)
                    }
                }
            }
        }

        // The stored flag is touched only when it differs from the current state, which avoids a
        // write on every start.
        if (sdkEnabled != Defaults.isEnabled()) {
            // After a crash has been reported for FeatureFlags, further updates are skipped so the
            // same failure is not reported again.
            if (!ExceptionReporter.wasReported(FeatureFlags::class.java)) {
                try {
                    FeatureFlags.state.apply {
                        enabled = sdkEnabled
                        timestamp = System.currentTimeMillis()
                        // When FeatureFlags is not ready, the state is cleared instead of
                        // persisted.
                        if (FeatureFlags.ready.get()) FeatureFlags.update(this) else FeatureFlags.clear()
                    }
                } catch (t: Throwable) {
                    ExceptionReporter.reportCrash(t, FeatureFlags::class.java)
                }
            }
            if (!skipFacebookInit) {
                Defaults.autoInitEnabled = true
            }
        }

        // The follow-up runs on Main only if the SDK has already finished initializing.
        if (Defaults.initialized.get()) {
            CoroutineLauncher.launch(Dispatchers.Main, FacebookReadyAction())
        }
    }
}
