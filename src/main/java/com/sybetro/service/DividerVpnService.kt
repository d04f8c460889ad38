package com.sybetro.service

import android.content.Intent
import android.net.VpnService
import android.os.IBinder
import app.boost3.RouteManager
import app.boost4.BoostController
import app.vpn.boost.ObserveVpnStateCoroutine
import com.sybetro.core.BoostCommandHandler
import com.sybetro.model.Code
import com.sybetro.model.GameId
import com.sybetro.model.VpnState
import com.sybetro.process.CloseListenerClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The game-boost VpnService (run in the boost process; SdkVpnService is the one the app declares).
 * It takes the "start"/"close" commands of BoostControl as intent extras and runs them through
 * BoostCommandHandler on its BoostController (stateStore); the boost states that controller moves
 * through are observed here and turned into the session hooks the subclass implements.
 */
abstract class DividerVpnService : VpnService() {
    companion object {
        /** The running service; null when no boost runs in this process. */
        @JvmStatic
        @Volatile
        var instance: DividerVpnService? = null

        /** Moves the running boost to [state]; nothing happens when no boost runs. */
        @JvmStatic
        fun notifyState(state: VpnState) {
            instance?.stateStore?.updateState(state)
        }
    }

    val stateStore = BoostController(this)

    val stateFlow
        get() = stateStore.stateFlow

    /** The binder the app handed over with the start command ("custom_binder"). */
    var binder: IBinder? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var reconnecting = false

    fun builder(): Builder = Builder()

    /** Default list the subclass provides (none unless overridden). */
    open fun provideDefaults(): List<String> = emptyList()

    abstract fun onSessionConnecting()

    abstract fun onSessionConnected()

    abstract fun onSessionReconnecting()

    abstract fun onSessionRestarted()

    abstract fun onSessionClosed()

    abstract fun onVpnClosed(code: Code.Close)

    abstract fun onBoostStarted(gid: GameId)

    override fun onCreate() {
        super.onCreate()
        instance = this
        scope.launch { ObserveVpnStateCoroutine.observe(this@DividerVpnService) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras ?: return START_NOT_STICKY
        extras.classLoader = DividerVpnService::class.java.classLoader
        if (extras.getString("command") == "start") {
            binder = extras.getBinder("custom_binder")
            onSessionConnecting()
        }
        scope.launch { BoostCommandHandler(stateStore, extras).handle() }
        return START_NOT_STICKY
    }

    /** The main link is being connected again; the session counts as reconnecting until it is up. */
    fun reconnectMainLink() {
        reconnecting = true
        onSessionReconnecting()
    }

    fun onMainLinkSucceed() {
        if (reconnecting) {
            reconnecting = false
            onSessionRestarted()
        }
    }

    /** The boost of [gid] runs. */
    fun startBoost(gid: GameId) {
        onSessionConnected()
        onBoostStarted(gid)
    }

    override fun onRevoke() {
        stateStore.closeCode = Code.Close.VPN_REVOKE
        val gid = RouteManager.instance?.proxy?.boostRules?.gid
        if (gid != null) {
            stateStore.stopBoost(gid, CloseListenerClient.instance)
        } else {
            stopSelf()
        }
    }

    override fun onDestroy() {
        onVpnClosed(stateStore.closeCode)
        onSessionClosed()
        instance = null
        scope.cancel()
        super.onDestroy()
    }
}
