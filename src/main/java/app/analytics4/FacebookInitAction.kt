package app.analytics4

import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import app.network2.AppPreferences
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
        val skipFacebookInit = config?.switches?.let { !it.facebookSdkEnable } ?: false
        val sdkEnabled = !skipFacebookInit

        if (!skipFacebookInit && BuildConfig.BUILD_TYPE != "release") {
            FacebookSdk.setIsDebugEnabled(true)
            val loggingBehavior = LoggingBehavior.APP_EVENTS
            // The SDK adds the Graph API warning level itself when only its info level is set.
            FacebookSdk.addLoggingBehavior(loggingBehavior)
        }

        // The stored flag is touched only when it differs from the current state, which avoids a
        // write on every start.
        if (sdkEnabled != FacebookSdk.getAutoInitEnabled()) {
            // The SDK stores the flag with its time, and fully initializes itself when it is
            // switched on.
            FacebookSdk.setAutoInitEnabled(sdkEnabled)
        }

        // The follow-up runs on Main only if the SDK has already finished initializing.
        if (FacebookSdk.isInitialized()) {
            CoroutineLauncher.launch(Dispatchers.Main, FacebookReadyAction())
        }
    }
}
