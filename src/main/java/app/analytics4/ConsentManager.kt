/*
 * Wraps the consent manager SDK. initConsent fills the shared CmpConfig, creates the CmpManager
 * and runs a consent check whose result goes to the caller. openConsentLayer registers open,
 * dismiss, not-opened, error and button callbacks before showing the layer. getContext supplies
 * the context that AttributionTracker uses to read vendor consent.
 */
package app.analytics4

import android.content.Context
import android.os.SystemClock
import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback
import app.feedback4.AppLogger
import app.network2.AppContext
import app.login.callbacks.ResultListener
import com.jalvevio.BuildConfig
import net.consentmanager.sdk.CmpManager
import net.consentmanager.sdk.common.callbacks.OnErrorCallback
import net.consentmanager.sdk.common.callbacks.OnNotOpenedCallback
import net.consentmanager.sdk.common.callbacks.OnOpenCallback
import net.consentmanager.sdk.consentlayer.model.CmpConfig

/**
 * GDPR consent management via CMP (Consent Manager Platform).
 */
object ConsentManager {

    /**
     * Resolved on first use and kept afterwards.
     */
    val contextLazy = lazy { AppContext.getContextOrFallback() }

    fun getContext(): Context = contextLazy.value as Context

    fun initConsent(context: Context, onResult: (Boolean) -> Unit) {
        // CmpConfig is set in place rather than built per call, so each call overwrites the same
        // settings.
        val config = CmpConfig.apply {
            id = "YOUR_CMP_ID"
            domain = "delivery.consentmanager.net"
            appName = "YOUR_CMP_APP_NAME"
            language = ""
            timeout = 5000
            debugMode = BuildConfig.BUILD_TYPE != "release"
        }

        val cmpManager = CmpManager.createInstance(context, config)
        // elapsedRealtime keeps the measured check duration unaffected by wall-clock changes.
        val startTime = SystemClock.elapsedRealtime()
        cmpManager.check(ConsentCheckCallback(startTime, onResult), true)
    }

    fun openConsentLayer(
        context: Context,
        onOpen: () -> Unit,
        onDismiss: () -> Unit,
        onResult: (Any?) -> Unit
    ) {
        val cmpNotOpenedCallback = OnNotOpenedCallback { AppLogger.Logger.info("UI", "[CMP] init :cmpNotOpenedCallback called.") }
        val onErrorCallback = OnErrorCallback { type, message -> AppLogger.Logger.error("UI", "[CMP] init: onErrorCallback: $type, $message") }
        // Callbacks are set before opening, so the layer's first events reach them.
        CmpManager.getInstance(context).let { manager ->
            manager.setCallbacks(
                OnOpenCallback { onOpen() },
                ResultListener(onDismiss),
                cmpNotOpenedCallback,
                onErrorCallback,
                OnButtonClickedCallback { onResult(it) }
            )
            manager.openConsentLayer(context)
        }
    }
}
