/*
 * A function object whose action is chosen by kind. With 0 it treats target as EventConfig and
 * removes argument, a MultiActionRunnable, from that handler. With any other kind it passes
 * argument as TunnelingInfo to the holder's click listener.
 */
package ui.handler

import android.view.View
import app.games.list.ProxyListAdapter
import app.games.list.TunnelingInfo
import app.measurement.MultiActionRunnable

class CallbackAdapter(
    val target: Any,
    val kind: Int,
    val argument: Any?,
) : (Any?) -> Unit {
    override fun invoke(p: Any?) {
        when (kind) {
            0 -> {
                val error = p as Throwable
                // Each branch casts target and argument without checks, so a mismatched kind
                // throws ClassCastException.
                val config = target as EventConfig
                config.handler.removeCallbacks(argument as MultiActionRunnable)
            }
            else -> {
                val view = p as View
            val holder = target as ProxyListAdapter.BypassViewHolder
            holder.clickListener?.invoke(argument as TunnelingInfo)
            }
        }
    }
}
