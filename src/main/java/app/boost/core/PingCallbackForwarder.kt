/*
 * Forwards each ping result to the main dispatcher, where CallbackDispatchRunnable kind 0 turns it
 * into a connection event.
 */
package app.boost.core

import app.boost.core2.MainDispatcher
import listeners.PingListener
import api.PingResult

class PingCallbackForwarder : PingListener {

    override fun onResult(result: PingResult) {
        MainDispatcher.postDelayed(CallbackDispatchRunnable(0, result), 0L)
    }
}
