package app.bootstrap

import android.net.ConnectivityManager
import app.analytics2.FCountManager
import app.network2.AppContext
import app.network2.NetworkStateCallback
import app.network2.SentryOptionsConfigurator
import com.jalvevio.BuildConfig
import com.jalvevio.core.GVApplication
import io.sentry.android.core.SentryAndroid

/**
 * Sets up what the app needs once the user is past the guide's first page (or on every later
 * start): error reports, the event counter and the watch on network changes. Runs once per process.
 */
object AppInitializer {

    @Volatile
    private var initialized = false

    @JvmStatic
    fun init() {
        synchronized(this) {
            if (initialized) return
            initialized = true
        }
        val context = AppContext.getContextOrFallback()
        // Crash and error reports go to Sentry from here on.
        (context as? GVApplication)?.let { app ->
            val release = ReleaseInfo(BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, BuildConfig.BUILD_TYPE)
            SentryAndroid.init(app, SentryOptionsConfigurator(app, release))
        }
        FCountManager.init()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        connectivity?.registerDefaultNetworkCallback(NetworkStateCallback(context as? GVApplication))
    }
}
