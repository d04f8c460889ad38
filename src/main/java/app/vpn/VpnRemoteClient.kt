/*
 * Connects a remote VPN service to a VpnStateListener by giving RemoteClient a Messenger whose
 * handler runs on the given looper.
 */
package app.vpn

import android.os.Looper
import android.os.Messenger
import android.os.RemoteException
import app.vpn2.RemoteClient
import app.vpn2.VpnEventHandler
import com.jalvenex.model.VpnError

class VpnRemoteClient(
    looper: Looper,
    val listener: VpnManager.VpnStateListener
) : RemoteClient() {

    init {
        // The lateinit listener is set inside apply, before the Messenger wraps the handler, so it
        // is ready before any message arrives.
        messenger = Messenger(ListenerHandler(looper).apply {
            this.listener = this@VpnRemoteClient.listener
        })
    }

    override fun onRemoteException(e: RemoteException) {
        // A remote failure is reported as a stop with code 10001 only while connected.
        if (VpnManager.isConnected()) {
            listener.onVpnStopped(VpnError(10001, e.message ?: "Remote Disconnected"))
        }
    }

    class ListenerHandler(looper: Looper) : VpnEventHandler(looper) {
        lateinit var listener: VpnManager.VpnStateListener
    }
}
