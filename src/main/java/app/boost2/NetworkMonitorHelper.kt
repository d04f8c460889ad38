/*
 * Starts and stops NetworkMonitor against the app context, wrapping the BoostCallback in
 * NetworkCallbackAdapter and mapping the type by constant name.
 */
package app.boost2

import app.boost.core2.AppContext
import com.sybetro.process.BoostCallback
import network.NetworkType2
import com.ps.network2.model.NetworkType
import com.ps.network2.utils.NetworkMonitor

object NetworkMonitorHelper {
    @JvmStatic
    fun startNetworkMonitor(interval: Long, type: NetworkType2, listener: BoostCallback) {
        val context = AppContext.getContext2()
        val callback = NetworkCallbackAdapter(listener)
        // valueOf throws IllegalArgumentException if NetworkType has no constant with this name.
        val internalType = NetworkType.valueOf(type.name)
        NetworkMonitor.start(context, interval, internalType, callback)
    }

    @JvmStatic
    fun stopNetworkMonitor() {
        NetworkMonitor.stop(AppContext.getContext2())
    }
}
