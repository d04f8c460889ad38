package app.vpn2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.jalvenex.core.NetstackVpnService

/**
 * The main process's link to NetstackVpnService (the :vpn process): binds to it, registers
 * [messenger] there so the service's events reach this process, and sends it commands. Commands sent
 * before the binding is up are kept and sent once it is.
 */
abstract class RemoteClient : ServiceConnection {
    /**
     * Must be set before the first send, which stamps it on every message as replyTo.
     */
    lateinit var messenger: Messenger
    private var service: Messenger? = null
    private val pending = ArrayList<Message>()
    var bound = false
        private set

    fun bind(context: Context): Boolean {
        if (!bound) {
            bound = context.bindService(
                Intent(context, NetstackVpnService::class.java),
                this,
                Context.BIND_AUTO_CREATE
            )
        }
        return bound
    }

    fun unbind(context: Context) {
        if (bound) {
            // State is cleared before unbinding, so even a failing unbindService leaves no stale
            // service, and queued commands are dropped rather than sent.
            bound = false
            service = null
            pending.clear()
            try {
                context.unbindService(this)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        if (binder == null) {
            return
        }
        service = Messenger(binder)
        // Registration goes out before the queued commands, so the service already has a client
        // for the events those commands cause.
        send(Message.obtain(null, NetstackVpnService.MSG_REGISTER_CLIENT))
        val queued = ArrayList(pending)
        pending.clear()
        queued.forEach { send(it) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
        // bound stays true because the binding remains; if the system reconnects,
        // onServiceConnected registers again.
        onRemoteException(RemoteException("Remote Disconnected"))
    }

    fun send(msg: Message) {
        msg.replyTo = messenger
        val target = service
        if (target == null) {
            pending.add(msg)
            return
        }
        try {
            target.send(msg)
        } catch (e: RemoteException) {
            onRemoteException(e)
        }
    }

    abstract fun onRemoteException(e: RemoteException)
}
