/*
 * Returns a value chosen by kind on each invoke. Every kind except 4 and 5 constructs a new object
 * per call, and kind 7 may yield null.
 */
package app.factory

import androidx.lifecycle.C_2
import app.boost.core2.AppContext
import app.boost2.FeatureFlags
import app.network2.DivLog
import app.subscription2.BypassInfo
import state.Constants
import state.ValueHolder
import com.quameza.romsdk.internal.network.NetworkRequest
import java.net.DatagramSocket
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

class SwitchFactory(val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> ValueHolder<Any>(Constants.INITIAL)
        1 -> C_2<Any?>()
        2 -> DivLog.DivLogger()
        3 -> C_2<Any?>()
        4 -> {
            val headers: HashMap<*, *> = NetworkRequest.getBaseHeaders(AppContext.get())
            headers
        }
        5 -> FeatureFlags.isEnabled("enable_ip_fragment_v2")
        6 -> ConcurrentHashMap<Any?, Any?>()
        // A socket that cannot be created has its stack trace printed and becomes null, so callers
        // must check for null.
        7 -> try {
            DatagramSocket()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        8 -> HashSet<Any?>()
        else -> BypassInfo.BypassInfoComparator()
    }
}
