/*
 * Wraps a remote binder as a BoostCallback and sends it game-close and stop notifications; the
 * companion instance holds the client currently in use.
 */
package com.sybetro.process

import android.os.IBinder
import android.os.IInterface
import com.sybetro.model.GameId
import app.ipc.RemoteServiceHolder

class CloseListenerClient(
    binder: IBinder,
    name: String
) : RemoteServiceHolder(binder, name) {

    override fun asInterface(binder: IBinder?): IInterface? {
        if (binder == null) {
            return null
        }

        val queryLocalInterface =
            binder.queryLocalInterface("com.sybetro.process.OnRemoteCloseListener")
        // A binder from the same process returns its local object directly; otherwise a Proxy2
        // forwards calls over the binder.
        return if (queryLocalInterface != null
            && queryLocalInterface is BoostCallback
        ) {
            queryLocalInterface
        } else {
            val proxy = BoostCallback.Stub.Proxy2()
            proxy.remote = binder
            proxy
        }
    }

    fun notifyClosed(gameId: GameId, closeCode: Int) {
        // Remote failures are printed and swallowed, so callers get no signal of them; a null
        // service makes the call do nothing.
        try {
            val service = getService() as BoostCallback?
            service?.onGameClose(gameId, closeCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun notifyStopped() {
        try {
            val service = getService() as BoostCallback?
            service?.onClosed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmField
        var instance: CloseListenerClient? = null
    }
}
