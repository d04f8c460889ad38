package app.bootstrap

import android.net.ConnectivityManager
import app.analytics2.FCountManager
import app.network2.AppContext
import app.network2.NetworkStateCallback
import app.network2.NoSniManager
import app.network2.SentryOptionsConfigurator
import com.jalvevio.BuildConfig
import com.jalvevio.core.GVApplication
import io.sentry.android.core.SentryAndroid
import android.os.Build
import app.analytics4.AttributionTracker
import app.analytics4.FacebookInitAction
import app.network2.DeviceInfoUtils
import app.network2.LocalStore
import app.network2.NetworkTypeUtils
import app.network2.SimCarrierChecker
import app.ui.text.CoroutineLauncher
import io.sentry.Sentry
import io.sentry.protocol.User
import kotlinx.coroutines.Dispatchers

/**
 * Sets up what the app needs once the user is past the guide's first page (or on every later
 * start): error reports, attribution, the Facebook SDK switch, the event counter and the watch on
 * network changes. Runs once per process.
 */
object AppInitializer {

    @Volatile
    private var initialized = false

    @JvmStatic
    fun init() {
        // The flag is set under the lock before any work, so a second or concurrent caller returns
        // even if this setup later throws.
        synchronized(this) {
            if (initialized) return
            initialized = true
        }
        val context = AppContext.getContextOrFallback()
        NoSniManager.init()
        // Crash and error reports go to Sentry from here on.
        (context as? GVApplication)?.let { app ->
            val release = ReleaseInfo(BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, BuildConfig.BUILD_TYPE)
            SentryAndroid.init(app, SentryOptionsConfigurator(app, release))
            // Every report carries the device and the process it comes from: EventEnricher keeps
            // only events whose "vpn.progress" tag matches the process that sends them.
            Sentry.configureScope { scope ->
                scope.setTag("device.id", DeviceInfoUtils.getDeviceId())
                scope.setTag("device.brand", Build.BRAND)
                scope.setTag("rom.fingerprint", Build.FINGERPRINT)
                val operator = SimCarrierChecker.getSimOperator2()
                // A null or empty operator is tagged "unknown", so the tag is never blank.
                scope.setTag("operator", if (operator.isNullOrEmpty()) "unknown" else operator)
                scope.setTag("networkType", NetworkTypeUtils.getRecordNetworkType("UNKNOWN", "Wi-Fi"))
                scope.setTag("EmbeddedChannel", BuildConfig.EMBEDDED_CHANNEL)
                // "true" in every process except the main one.
                scope.setTag("vpn.progress", (!AppContext.isMainProcess()).toString())
                scope.setTag("network.region", LocalStore.kvStore.getString("latest_region", "not synchronized") ?: "not synchronized")
                // Keeps an existing user and sets only its id and the "{{auto}}" IP, which Sentry
                // fills in when it receives the event.
                scope.user = (scope.user ?: User()).apply { id = DeviceInfoUtils.getDeviceId(); ipAddress = "{{auto}}" }
            }
            AttributionTracker.init(app)
            // The Facebook SDK follows the config switch "facebook_sdk_enable".
            CoroutineLauncher.launch(Dispatchers.IO, FacebookInitAction())
        }
        FCountManager.init()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // Registered last; the callback gets null when the context is not the application object.
        connectivity?.registerDefaultNetworkCallback(NetworkStateCallback(context as? GVApplication))
    }
}
