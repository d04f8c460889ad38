/*
 * Holds the app-wide game-mode state and connects the app to RomSdkKit. init configures the SDK
 * once: it builds an ongoing VPN notification, registers the domain-change listener, applies
 * settings that include the notification provider and HTTP stack, sets the application context and
 * the game-log collector, and turns debug logging on for non-release builds. Status changes reach
 * boostState through tasks posted to MainDispatcher. The game list loads lazily in refreshState.
 * stopBoost does nothing unless the SDK reports a boosting game.
 */
package app.boost5

import android.content.Context
import android.graphics.BitmapFactory
import app.boost.BoostStatus
import app.boost.DomainChangeCallback
import app.boost.LogFileCollector
import app.boost.core.ActionLogger
import app.boost.core.DeferredTask
import app.boost.core.GameListInitTask
import app.boost.core.NotificationProvider
import app.boost.core.SdkProvider
import app.boost.core.VpnCloseCallback
import app.boost.core2.BoostTaskFactory
import app.boost.core2.MainDispatcher
import app.config2.BoostProcessSettings
import kotlinx.coroutines.Dispatchers
import app.feedback4.AppLogger
import app.feedback4.FeedbackHelper
import app.holder.OkHttpStack
import app.host.HostConfig
import app.boost.core2.AppContext
import app.network2.NoSniManager
import app.notification.NotificationConfig
import androidx.core.app.NotificationCompat
import app.subscription2.GameSelectAction
import app.ui.text.CoroutineLauncher
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.model.Game
import com.jalvevio.BuildConfig
import kotlin.jvm.internal.Ref

object AppStateHolder {
    /**
     * One shared state instance; getViewState and state both return it, and GameListInitTask and
     * DeferredTask are built with it.
     */
    @JvmField
    val boostState: ActionLogger = ActionLogger()
    @JvmField
    val boostLock: SdkProvider = SdkProvider(0)

    @JvmStatic
    fun getViewState(): ActionLogger {
        return boostState
    }

    /** The game-mode state; the same holder as [getViewState]. */
    @JvmStatic
    fun state(): ActionLogger = boostState

    /** Whether the dual-channel switch is on (stored by RomSdkKit). */
    @JvmStatic
    fun isEnabled(): Boolean = RomSdkKit.isDualChannelEnabled()

    @JvmStatic
    fun refreshState() {
        // GameListInitTask is launched on Dispatchers.Main only while the state is not yet loaded,
        // so later calls after loading do not start it again.
        if (boostState.loaded) {
            val fetchInfo = getViewState().nextPagerState.value
        } else {
            CoroutineLauncher.launchSafe(Dispatchers.Main) { GameListInitTask(boostState).run() }
            val fetchInfo = getViewState().nextPagerState.value
        }
    }

    @JvmStatic
    fun init(app: Context, config: NotificationConfig) {
        BoostTaskFactory.logDebug("ROM_SDK initGameProcess " + AppContext.getProcessName())
        // Holder shared with the provider so it reads the configured builder
        val builderRef = Ref.ObjectRef<NotificationCompat.Builder>()
        val notificationBuilder = NotificationCompat.Builder(app, "VPN")
        notificationBuilder.setSmallIcon(2131165590)
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(app.getResources(), 2131689472))
        // Ongoing together with the chronometer gives a notification that counts elapsed time and
        // cannot be swiped away by the user.
        notificationBuilder.setOngoing(true)
        notificationBuilder.setPriority(-1)
        notificationBuilder.setUsesChronometer(true)
        notificationBuilder.setContentIntent(config.pendingIntent)
        notificationBuilder.setContentTitle(config.contentTitle)
        builderRef.element = notificationBuilder
        val notificationProvider = NotificationProvider(builderRef)
        val initialized = HostConfig.initialized
        val domainCallback = DomainChangeCallback()
        // The listener is set first and then called once with the current host, so it sees the
        // host already in use and not only later changes.
        HostConfig.listener = domainCallback
        domainCallback.onDomainChanged(HostConfig.currentHost)
        val cnameByHost = NoSniManager.cnameByHost
        val okHttpStack: OkHttpStack = OkHttpStack()
        val settings = BoostProcessSettings(
            notificationProvider,
            okHttpStack
        )
        // Settings are applied before the application context is set, so the SDK has its
        // notification provider and HTTP stack by then.
        RomSdkKit.apply(settings)
        // The SDK's log folders must be set before its log files are read for feedback.
        RomSdkKit.setApplicationContext(app, null)
        FeedbackHelper.gameLogProvider = LogFileCollector()
        val buildType = BuildConfig.BUILD_TYPE
        // The build-type check is an exact, case-sensitive match, so only "release" turns debug
        // logging off and any other value turns it on.
        val isRelease = "release" == buildType

        BoostTaskFactory.debugEnabled = !isRelease
    }

    @JvmStatic
    fun isBoosting(): Boolean {
        return RomSdkKit.getBoostingGame() != null
    }

    @JvmStatic
    fun reportStatus(status: BoostStatus, game: Game?) {
        // The status is not applied inline. It is wrapped in a DeferredTask and queued with zero
        // delay through MainDispatcher.
        val task = DeferredTask(boostState, status, game, 0)
        MainDispatcher.postDelayed(task, 0L)
    }

    @JvmStatic
    fun stopBoost(from: Int, selectAction: GameSelectAction?) {
        val enabled = AppLogger.enabled
        AppLogger.Logger.info("ROM_SDK", "stopBoost from=" + from)

        val boostingGame = RomSdkKit.getBoostingGame()
        // The view's vpnStatus is cleared before the SDK stop is requested. The close callback
        // receives the select action, the source and the game so it can act after the VPN closes.
        if (boostingGame != null) {
            getViewState().vpnStatus.postValue(null)
            AppLogger.Logger.info("ROM_SDK", "RomSdkKit.stopBoost called source=" + from + ",game=" + boostingGame.name)
            RomSdkKit.stopBoost(boostingGame, VpnCloseCallback(selectAction, from, boostingGame))
        }
    }
}
