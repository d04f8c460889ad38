/*
 * Holds the binder that reaches the main process and turns it into a MainProcessCallback. That is
 * either the object itself in the same process or a proxy across processes. When the main process
 * dies, it marks itself dead, logs an event and records the current boosting id. The shared
 * instance field starts as null.
 */
package app.ipc

import app.boost3.RouteManager
import app.feedback.EventLogger
import app.feedback.Logger
import app.params.typedBundleOf
import android.os.IBinder
import android.os.IInterface
import com.sybetro.task.Acc6EchoResult

class MainProcessClient(binder: IBinder?, remoteName: String) :
    RemoteServiceHolder(binder, remoteName) {
    override fun asInterface(binder: IBinder?): IInterface? {
        if (binder == null) {
            return null
        }
        // queryLocalInterface returns the stub itself when MainProcessLinkImpl attached this
        // descriptor in the same process.
        val local = binder.queryLocalInterface("com.sybetro.process.MainProcessLink")
        if (local is MainProcessCallback) {
            return local
        }
        // The main process lives elsewhere, so wrap the binder in a proxy
        val proxy = MainProcessCallback.MainProcessStub.MainProcessProxy()
        proxy.remote = binder
        return proxy
    }

    override fun onRemoteDied() {
        // super.onRemoteDied runs first so that dead is already true before the event is logged.
        super.onRemoteDied()
        EventLogger.logEvent(typedBundleOf("MAIN_PROCESS_DIED"))
        Logger.log(
            "CORE",
            "Main process died, boosting id: ${RouteManager.instance?.proxy?.boostRules?.gid}"
        )
    }

    fun sendEcho(result: Acc6EchoResult) {
        try {
            (getService() as MainProcessCallback?)?.onEchoResult(result)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        var instance: MainProcessClient? = null
    }
}
