/*
 * Top-level helpers that drive a separate boost process through the shared ProcessController
 * instance. startBoost sends a "start" command to the VPN service class named in
 * GlobalConfigHolder, and stopBoost sends a "close" command through BoostProcessBinderProvider.
 * The query helpers call the bound boost process directly and fall back to false or 0 when no
 * process is reachable. Start and stop failures are reported as event codes taken from Code.Boost
 * ordinals.
 */
package app.boost3

import app.boost.core2.AppContext
import app.boost4.GlobalConfigHolder
import app.boost2.NoOpTransferListener
import app.boost2.RomSdkBinderStub
import app.feedback.Logger
import androidx.core.content.ContextCompat
import com.sybetro.model.Code
import com.sybetro.model.GameId
import com.sybetro.process.BoostCallback
import com.sybetro.process.BoostProcessBinderProvider
import com.sybetro.process.BoostSession
import com.sybetro.process.ProcessController
import android.content.Intent
import android.os.Bundle
import android.os.RemoteException

// Starts the VPN service with a "start" command; customBinder and the stage listener are handed to it as binders
internal fun startBoost(gameName: String, customBinder: RomSdkBinderStub?, onBoostProcessStageListener: NoOpTransferListener) {
        ProcessController.Instance.get().apply {
            // Binds when the controller is marked unbound or holds no boost process yet, before
            // the service is started below.
            if (this.unbound || getBoostProcess() == null) this.bind()

            val context = AppContext.getContext2()
            val intent = Intent(context, GlobalConfigHolder.vpnServiceClass).apply {
                this.setPackage(context.packageName)
                val b = Bundle()
                b.putString("command", "start")
                b.putString("game_name", gameName)
                // The listeners travel as binders in the Bundle so the service can call back
                // across processes; customBinder may be null.
                b.putBinder("custom_binder", customBinder)
                b.putBinder("boost_stage_listener",
                    onBoostProcessStageListener )
                b.putBinder("boost_listener",
                    BoostSession.processCallback
                 )
                this.putExtras(b)
            }

            // From the background, Android O and later require startForegroundService, because a
            // plain startService is refused there.
            if ((GlobalConfigHolder.config!!).appInBackground.invoke()) {
                Logger.info("CORE", "start boost, but app in background")
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, intent)
                    Logger.info("CORE", "startForegroundService called")
                } else {
                    context.startService(intent)
                }
            } else {
                // On a foreground start a thrown exception is logged and sent to the session
                // callback as START_VPN_FAILED.
                try {
                    context.startService(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.error("CORE", "startService error: $e")
                    BoostSession.
                    processCallback
                            .notifyEvent(Code.Boost.START_VPN_FAILED.ordinal, e.toString())
                }
            }
        }
}


fun isVpnRunning(): Boolean {
    ProcessController.Instance.get().apply {
        try {
            // A missing process gives false, and a RemoteException from a dead binder falls
            // through to the final false.
            return getBoostProcess()?.isBoostRunning() ?: false
        } catch (e : RemoteException ) {
            e.printStackTrace()
        }
    }
    return false
}

fun setAccelerating(ok: Boolean) {
    ProcessController.Instance.get().apply {
        try {
            // Does nothing when no process is bound, and any exception from the remote call is
            // only printed.
            getBoostProcess()?.setVerbose(ok)
        }  catch (e : Exception) {
            e.printStackTrace()
        }
    }
}

// Asks the boost process for the route code of destIp through the given tproxy; 0 when it can't be asked
fun queryTProxyRoute(tProxyIP: String, destIp: String): Int {
    ProcessController.Instance.get().apply {
        try {
            return getBoostProcess()?.getRouteCode(tProxyIP, destIp) ?: 0
        }  catch (e : Exception) {
            e.printStackTrace()
        }
    }
    return 0
}

fun stopBoost(gid: GameId, gameName: String?, listener: BoostCallback.Stub?) {
    val context = AppContext.getContext2()
    val extras = Bundle().apply {
        putString("command", "close")
        putParcelable("gid", gid)
        putString("game_name", gameName)
    }
    // The listener is stored before the launch and reset to null if the launch throws
    // IllegalArgumentException, so a failed stop leaves no stale listener behind.
    BoostSession.closeListener = listener
    try {
        BoostProcessBinderProvider.BoostLauncher.stopBoost(context, extras)
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        BoostSession.closeListener = null
        // The caller's listener still learns of the failure directly, with
        // CONTENT_PROVIDER_START_ERROR's ordinal as the code.
        listener?.notifyEvent(Code.Boost.CONTENT_PROVIDER_START_ERROR.ordinal, "stop boost failed: $e")
    }
}
