package com.jalvenex.core

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.adblock.AdblockManager
import app.adblock.DbInitTask
import app.vpn.bridge.ReadVpnConfigAction
import app.vpn.bridge.ReloadVpnConfigAction
import app.vpn.bridge.UpdateBandwidthAction
import app.vpn.bridge.VpnHolder
import app.vpn.bridge.VpnStartHooks
import app.vpn.bridge.VpnStartTask
import com.jalvenex.DividerLib
import com.jalvenex.model.NotificationConfig
import com.jalvenex.model.Tunnel
import com.jalvenex.model.VpnConfig
import com.jalvenex.model.VpnError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import zenviro.LogDispatcher

/**
 * The VpnService of the global and app modes (run in the :vpn process). VpnManager starts it with the
 * notification to show and the path of the VPN config it wrote, then binds to it and registers its
 * Messenger (MSG_REGISTER_CLIENT); the service establishes the tun interface, starts the DividerLib
 * engine on it (VpnStartTask) and reports to the registered client with the message codes that
 * app.vpn2.VpnEventHandler reads (2 started, 3 stopped, 4 bandwidth, 5 limit check, 6/8 ping, 7
 * reloaded, 9 adblock).
 */
class NetstackVpnService : VpnService() {
    companion object {
        const val MSG_REGISTER_CLIENT = 100
        const val MSG_STOP = 101
        const val MSG_RELOAD = 102
        const val MSG_ADBLOCK = 103

        const val EXTRA_CONFIG_PATH = "ARG_VPN_CONFIG_PATH"
        const val EXTRA_NOTIFICATION = "ARG_NOTIFICATION_CONFIG"
        const val ARG_STOP_ERROR = "ARG_STOP_ERROR"
        const val ARG_ADBLOCK_FILE = "ARG_ADBLOCK_FILE"

        /** Set when the system revoked this VPN (another VPN took over); cleared on the next start. */
        @JvmField
        @Volatile
        var revoked = false

        lateinit var notificationConfig: NotificationConfig

        internal fun hasNotificationConfig() = ::notificationConfig.isInitialized

        @Volatile
        internal var running = false
    }

    object Status {
        /**
         * True while the service runs: known directly in its own process, else from the services
         * the system reports running for this app.
         */
        @JvmStatic
        fun isRunning(context: Context): Boolean {
            if (running) {
                return true
            }
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false
            @Suppress("DEPRECATION")
            return manager.getRunningServices(Int.MAX_VALUE).orEmpty().any {
                it.service.className == NetstackVpnService::class.java.name && it.started
            }
        }
    }

    /** The registered client (VpnManager's Messenger); events are sent to it. */
    inner class EventListener {
        @Volatile
        var client: Messenger? = null

        val connected: Boolean
            get() = client != null

        fun send(msg: Message) {
            val target = client ?: return
            try {
                target.send(msg)
            } catch (e: RemoteException) {
                LogDispatcher.log(6, "NetstackVpnService send ${msg.what} failed: $e")
                client = null
            }
        }
    }

    /** Turns engine events into client messages and keeps the state notification current. */
    inner class StateNotifier : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 2) {
                updateNotification()
                eventListener.send(Message.obtain(null, 2))
            }
        }

        /** A reload (or a restart after a config change) finished, with [error] if it failed. */
        fun notifyState(error: VpnError?) {
            post {
                updateNotification()
                val message = Message.obtain(null, 7)
                message.data = Bundle().apply { putParcelable("ARG_ON_VPN_RELOADED", error) }
                eventListener.send(message)
            }
        }
    }

    /** Commands from VpnManager. */
    private inner class CommandHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val data = msg.data
            data.classLoader = NetstackVpnService::class.java.classLoader
            when (msg.what) {
                MSG_REGISTER_CLIENT -> {
                    eventListener.client = msg.replyTo
                    // A client that binds again while the VPN runs learns at once that it is up.
                    if (isRunning) {
                        eventListener.send(Message.obtain(null, 2))
                    }
                }
                MSG_STOP -> {
                    vpnError = data.getParcelable(ARG_STOP_ERROR)
                    val lib = VpnHolder.lib
                    if (lib != null && isRunning) {
                        lib.stopVpn(false)
                    } else {
                        stopVpnService(vpnError)
                    }
                }
                MSG_RELOAD -> {
                    val force = msg.arg1 == 1
                    scope.launch {
                        try {
                            vpnConfig = readConfig()
                            ReloadVpnConfigAction(this@NetstackVpnService, force).invoke()
                        } catch (e: Exception) {
                            stateNotifier.notifyState(VpnError(8, "reload vpn config failed: ${e.message}"))
                        }
                    }
                }
                MSG_ADBLOCK -> {
                    val enable = msg.arg1 == 1
                    val file = data.getString(ARG_ADBLOCK_FILE) ?: ""
                    scope.launch {
                        // DbInitTask opens (or closes) the rule database and tells the callback;
                        // an error is shown only when switching on failed.
                        AdblockManager.callback = AdblockManager.StatusCallback { ready, count, error ->
                            sendAdblockStatus(ready, count, if (enable && !ready) error ?: "adblock init failed" else "")
                        }
                        DbInitTask(enable, file).run()
                        VpnHolder.lib?.enableAdblockNative(enable && AdblockManager.ready)
                    }
                }
            }
        }
    }

    /** Tells the client the adblock state and the running count of blocked names (code 9). */
    private fun sendAdblockStatus(enabled: Boolean, count: Int, error: String) {
        val message = Message.obtain(null, 9)
        message.data = Bundle().apply {
            putBoolean("ARG_ADBLOCK_STATUS", enabled)
            putInt("ARG_ADBLOCK_TRIGGERED", count)
            putString("ARG_ADBLOCK_ERROR", error)
        }
        eventListener.send(message)
    }

    @Volatile
    var isStarting = false

    @Volatile
    var isRunning = false

    @Volatile
    var vpnError: VpnError? = null

    /** True while the engine is started again on a changed config; its start then counts as a reload. */
    @Volatile
    var reconnecting = false

    @Volatile
    var vpnPreparing = false

    /** Set by ReloadVpnConfigAction when the config changed: the engine stop that follows restarts it. */
    @Volatile
    var restartVpn = false

    lateinit var vpnConfig: VpnConfig

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val eventListener = EventListener()
    val stateNotifier = StateNotifier()
    lateinit var notificationBuilder: NotificationCompat.Builder

    /** The notification manager the bandwidth updates post through. */
    val messenger = lazy { NotificationManagerCompat.from(this) }

    private val commandMessenger by lazy { Messenger(CommandHandler()) }
    private var configPath: String? = null
    private var tunInterface: ParcelFileDescriptor? = null

    /** Set once the VPN was ended; a start still under way then gives up its tun interface. */
    @Volatile
    private var stopped = false

    override fun onCreate() {
        super.onCreate()
        running = true
        // Replaced by the configured one in startForeground; bandwidth updates may come first.
        notificationBuilder = NotificationCompat.Builder(this, "VPN")
    }

    override fun onBind(intent: Intent?): android.os.IBinder? {
        if (intent?.action == SERVICE_INTERFACE) {
            return super.onBind(intent)
        }
        return commandMessenger.binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        revoked = false
        intent?.getParcelableExtra<NotificationConfig>(EXTRA_NOTIFICATION)?.let { notificationConfig = it }
        intent?.getStringExtra(EXTRA_CONFIG_PATH)?.let { configPath = it }
        startForeground()
        if (isStarting || isRunning) {
            return START_NOT_STICKY
        }
        isStarting = true
        stopped = false
        vpnPreparing = true
        vpnError = null
        reconnecting = false
        scope.launch { startEngine() }
        return START_NOT_STICKY
    }

    private fun readConfig(): VpnConfig {
        val path = configPath ?: throw IllegalStateException("no vpn config path")
        val ref = Ref.ObjectRef<VpnConfig>()
        kotlinx.coroutines.runBlocking {
            ReadVpnConfigAction(
                ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY),
                ref
            ).invoke()
        }
        return ref.element ?: throw IllegalStateException("vpn config unreadable")
    }

    /** Reads the config, establishes the tun interface and starts the engine on a worker thread. */
    private fun startEngine() {
        val holder = Ref.ObjectRef<VpnError?>()
        try {
            vpnConfig = readConfig()
            val tun = establish()
            if (tun == null) {
                // establish() gives null when the app is not (or no longer) prepared for VPN.
                stopVpnService(VpnError(2, "NetstackVpnService establish failed, vpn not prepared"))
                return
            }
            synchronized(this) {
                if (stopped) {
                    tun.close()
                    return
                }
                tunInterface = tun
                thread(name = "NetstackVpnStart", isDaemon = true) {
                    VpnStartTask(this, holder, tun.fd).invoke()
                }
            }
        } catch (e: Throwable) {
            // Whatever fails (config, tun interface, a missing system piece) ends the start with error 1.
            LogDispatcher.log(6, "NetstackVpnService start failed: $e")
            stopVpnService(VpnError(1, "NetstackVpnService start failed: ${e.message}"))
        }
    }

    private fun establish(): ParcelFileDescriptor? {
        val proxyConfig = vpnConfig.proxyConfig
        val builder = Builder()
            .setMtu(proxyConfig.mtu)
            .addAddress("198.19.0.2", 16)
            .addDnsServer("198.19.0.3")
            .addRoute("0.0.0.0", 0)
            .setSession(notificationTitle())
        for (app in proxyConfig.disallowVpnPackages) {
            try {
                builder.addDisallowedApplication(app.packageName)
            } catch (e: Exception) {
                LogDispatcher.log(5, "disallow ${app.packageName} failed: $e")
            }
        }
        if (hasNotificationConfig()) {
            notificationConfig.pendingIntent?.let { builder.setConfigureIntent(it) }
        }
        val tunnel = proxyConfig.tunnel
        if (tunnel is Tunnel.AppModeTunnel) {
            LogDispatcher.log(4, "NetstackVpnService app mode, ${tunnel.proxyInfoList.size} nodes")
        }
        return builder.establish()
    }

    private fun notificationTitle(): String =
        if (hasNotificationConfig()) notificationConfig.contentTitle else packageName

    private fun startForeground() {
        if (!hasNotificationConfig()) {
            return
        }
        val config = notificationConfig
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(config.channelId, config.channelId, NotificationManager.IMPORTANCE_LOW)
            )
        }
        notificationBuilder = NotificationCompat.Builder(this, config.channelId)
            .setContentTitle(config.contentTitle)
            .setContentText(config.contentText)
            .setSmallIcon(config.smallIcon)
            .setOngoing(config.ongoing)
            .setUsesChronometer(config.usesChronometer)
            .setOnlyAlertOnce(true)
            .setContentIntent(config.pendingIntent)
        BitmapFactory.decodeResource(resources, config.largeIcon)?.let { notificationBuilder.setLargeIcon(it) }
        startForeground(config.notificationId, notificationBuilder.build())
    }

    private fun updateNotification() {
        if (!hasNotificationConfig()) {
            return
        }
        notificationBuilder.setWhen(System.currentTimeMillis())
        try {
            messenger.value.notify(null, notificationConfig.notificationId, notificationBuilder.build())
        } catch (e: SecurityException) {
            // Posting needs the notification permission from Android 13 on.
            LogDispatcher.log(5, "NetstackVpnService notify failed: $e")
        }
    }

    /** Polls the account limit while the VPN runs; called on a worker thread once the engine is up. */
    fun checkLimit() {
        val manager = VpnStartHooks.manager
        if (manager == null) {
            // Without a manager, polling ends after logging, and the VPN is not stopped here.
            LogDispatcher.log(6, "NetstackVpnService get check limit result error: not set init DividerManager interface")
            return
        }
        manager.onVpnStarted()
        // vpnError stays null unless a limit check fails during this run.
        vpnError = null
        try {
            // Polls the limit check for as long as the service runs
            while (isRunning) {
                val result = manager.checkLimit()
                val message = Message.obtain()
                message.what = 5
                message.data = Bundle().apply { putBoolean("ARG_CHECK_LIMIT_RESULT", result.second) }
                eventListener.send(message)
                if (!result.second) {
                    // A failed check records error 7 with the given reason, or a default text
                    // when it is null.
                    vpnError = VpnError(7, result.third ?: "check limited")
                    VpnHolder.lib?.stopVpn(true)
                    VpnHolder.lib = null
                    return
                }
                // result.first is the pause in milliseconds before the next check.
                Thread.sleep(result.first)
            }
        } catch (e: Exception) {
            // Any exception, including an interrupted sleep, ends polling without stopping the VPN.
            LogDispatcher.log(6, "NetstackVpnService get check limit result error: ${e.message}")
        }
    }

    suspend fun updateBandwidth(upload: Long, download: Long) {
        UpdateBandwidthAction(this, upload, download).invoke()
    }

    /**
     * Ends the VPN with [error] (null for a normal stop) and tells the client; after a config change
     * (restartVpn) the engine is started again on the new config instead.
     */
    fun stopVpnService(error: VpnError?) {
        if (restartVpn) {
            restartVpn = false
            reconnecting = true
            closeTun()
            scope.launch { startEngine() }
            return
        }
        isRunning = false
        isStarting = false
        vpnPreparing = false
        VpnHolder.lib = null
        synchronized(this) {
            stopped = true
            closeTun()
        }
        val message = Message.obtain(null, 3)
        message.data = Bundle().apply { putParcelable("ARG_ON_VPN_STOPPED", error) }
        eventListener.send(message)
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        running = false
    }

    private fun closeTun() {
        val tun = tunInterface ?: return
        tunInterface = null
        try {
            // The engine owns the descriptor once detached and closes it; where detaching is not
            // possible the interface closes its own descriptor.
            val fd = try {
                tun.detachFd()
            } catch (e: Throwable) {
                val number = tun.fd
                tun.close()
                number
            }
            DividerLib.closeFd(fd)
        } catch (e: Throwable) {
            LogDispatcher.log(5, "close tun failed: $e")
        }
    }

    override fun onRevoke() {
        revoked = true
        val lib = VpnHolder.lib
        if (lib != null && isRunning) {
            lib.stopVpn(true)
        } else {
            stopVpnService(VpnError(6, "NetstackVpnService trigger onRevoke by other vpn"))
        }
    }

    override fun onDestroy() {
        running = false
        scope.cancel()
        super.onDestroy()
    }
}
