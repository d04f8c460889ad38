/*
 * Runs the VPN as a foreground service whose one notification follows the session callbacks.
 * connectionState remembers connecting, connected or reconnecting, so a configuration change can
 * redraw the matching notification. For certain client brands, starting a boost links a remote
 * service binder and schedules a repeating account-limit task. Both the link and the task live in
 * static fields on ListFilesContinuation; they are replaced on each new boost and cleared when the
 * session closes.
 */
package com.quameza.romsdk.internal.core

import android.content.res.Configuration
import android.os.Build
import android.os.IBinder
import android.os.IInterface
import androidx.core.app.NotificationManagerCompat
import com.sybetro.model.Code
import com.sybetro.model.GameId
import com.sybetro.service.DividerVpnService
import androidx.core.app.ServiceCompat
import errors.ExceptionFormatter
import java.util.Locale
import java.util.Timer
import limit.ListFilesContinuation
import app.feedback.Logger
import notification.NotificationFactory
import app.boost2.AccountLimitTask
import app.boost2.AppContext
import sdk.ForegroundCompatApi29
import app.boost2.RomSdkLink
import app.boost2.RomConfigStore
import app.boost2.RomSdkDeathRecipient
import app.boost2.RomSdkService
import settings.ForegroundNotification

class SdkVpnService : DividerVpnService() {
    val notificationFactory: NotificationFactory
    var currentNotification: ForegroundNotification
    var connectionState = ForegroundCompatApi29.CONNECTING

    /**
     * Construction fails with a NullPointerException if the SDK config is unset, because the
     * notification factory comes from it.
     */
    init {
        val processSettings = AppContext.sdkConfig!!
        notificationFactory = processSettings.notification
        currentNotification = notificationFactory.connectingNotification()
    }

    override fun provideDefaults(): List<String> {
        return emptyList()
    }

    // 会话重连中
    override fun onSessionReconnecting() {
        // The guard ignores repeated reconnect callbacks; below API 26 neither the state nor the
        // notification changes.
        if (connectionState != ForegroundCompatApi29.RECONNECTING) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                connectionState = ForegroundCompatApi29.RECONNECTING
                updateNotification(notificationFactory.reconnectingNotification())
            }
        }
    }

    // 会话关闭
    override fun onSessionClosed() {
        // Leaving the foreground removes its notification, and the explicit cancel below uses the
        // same ID that updateNotification passes to startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ServiceCompat.stopForeground(this@SdkVpnService, ServiceCompat.STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
        val context = applicationContext
        val notificationManager = NotificationManagerCompat.from(context)
        // 前台通知的 ID
        notificationManager.cancel(null, 2131297316)
        // The death recipient is unlinked before the link is dropped; each step is null-checked
        // because the link, its service or its binder may be absent.
        val romSdkService = ListFilesContinuation.accountLimitLink
        if (romSdkService != null) {
            val sdkService = romSdkService.service
            if (sdkService != null) {
                val binder = sdkService.asBinder()
                if (binder != null) {
                    binder.unlinkToDeath(romSdkService.deathRecipient, 0)
                }
            }
        }
        ListFilesContinuation.accountLimitLink = null
        // Cancelling stops later runs of the account-limit task, and clearing the field lets the
        // next boost start a fresh timer.
        val timer = ListFilesContinuation.accountLimitTimer
        if (timer != null) {
            timer.cancel()
        }
        ListFilesContinuation.accountLimitTimer = null
        // 未初始化时抛出异常
        AppContext.sdkConfig!!
    }

    // 会话连接中
    override fun onSessionConnecting() {
        updateNotification(notificationFactory.connectingNotification())
    }

    // 会话连接成功
    override fun onSessionConnected() {
        connectionState = ForegroundCompatApi29.CONNECTED
        updateNotification(notificationFactory.connectedNotification())
    }

    // 会话关闭，附带关闭原因
    override fun onVpnClosed(code: Code.Close) {
        if (code == Code.Close.VPN_REVOKE) {
            Logger.error("BOOST", "vpn revoked")
        }
    }

    override fun onSessionRestarted() {
        updateNotification(notificationFactory.connectingNotification())
    }

    override fun onBoostStarted(gid: GameId) {
        val serviceBinder = binder
        // A missing preference yields an empty string, which matches none of the three brand
        // values, so the limit stays off.
        val brand: String? = RomConfigStore.prefs.getString("client_brand", "")
        // 仅特定品牌启用账号时长限制
        if ("meizu" == brand || "OPPO2" == brand || "safeshell" == brand) {
            Logger.i("BOOST", "AccountLimit startup")
            // Any link from an earlier boost is unlinked first, so only the newest binder stays
            // registered.
            val previous = ListFilesContinuation.accountLimitLink
            if (previous != null) {
                val iInterface: IInterface? = previous.service
                if (iInterface != null) {
                    val iBinder: IBinder? = iInterface.asBinder()
                    if (iBinder != null) {
                        iBinder.unlinkToDeath(previous.deathRecipient, 0)
                    }
                }
            }
            ListFilesContinuation.accountLimitLink = RomSdkLink(serviceBinder, gid.remoteId)
            val timer = ListFilesContinuation.accountLimitTimer
            if (timer != null) {
                timer.cancel()
            }
            val timer2 = Timer() // 每隔 10 分钟执行一次
            // The first run comes after 10,000 ms and then every 600,000 ms; the old timer was
            // cancelled above, so two never run together.
            val delay = 10L * 1000
            val period = 10 * 60 * 1000L
            timer2.schedule(AccountLimitTask(gid), delay, period)
            ListFilesContinuation.accountLimitTimer = timer2
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 配置变化后按当前状态刷新通知
        val locale: Locale = Locale.getDefault()
        Logger.i("BOOST", "VpnService onConfigurationChanged: $locale")
        // The branches rely on enum ordinal order 0, 1, 2, so reordering the constants in
        // ForegroundCompatApi29 would show the wrong notification.
        when (connectionState.ordinal) {
            0 -> updateNotification(notificationFactory.connectingNotification()) // 正在连接
            1 -> updateNotification(notificationFactory.connectedNotification()) // 已连接
            2 -> updateNotification(notificationFactory.reconnectingNotification()) // 会话重连中
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Below API 26 this does nothing, not even recording currentNotification; startForeground
     * failures are logged instead of thrown.
     */
    fun updateNotification(notification: ForegroundNotification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                currentNotification = notification
                startForeground(2131297316, notification.androidNotification)
            } catch (e: Throwable) {
                Logger.i("BOOST", "VpnService start foreground error: ${ExceptionFormatter.format(e)}")
            }
        }
    }
}
