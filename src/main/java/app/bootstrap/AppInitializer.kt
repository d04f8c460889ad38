package app.bootstrap

import android.net.ConnectivityManager
import app.analytics2.FCountManager
import app.network2.AppContext
import app.network2.NetworkStateCallback
import com.jalvevio.core.GVApplication

/**
 * Sets up what the app needs once the user is past the guide's first page (or on every later
 * start): the event counter and the watch on network changes. Runs once per process.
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
        FCountManager.init()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        connectivity?.registerDefaultNetworkCallback(NetworkStateCallback(context as? GVApplication))
    }
}
