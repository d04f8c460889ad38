package app.boost.core2

import accel.AccelHooks
import app.boost2.ActionHandler
import app.boost2.DispatchFunction3
import app.boost2.DispatchLambda
import app.boost2.EmptyTaskListLambda
import app.boost2.FeatureTextColorJob
import app.boost2.LambdaDispatcher
import app.boost2.ListenerFactory
import app.boost2.ResultComparator
import app.boost2.RomConfigStore
import app.login.callbacks.ConfigFactory
import callbacks.ErrorDetailFunction
import callbacks.ErrorMessageFunction
import com.quameza.romsdk.internal.config.SdkConstants
import com.quameza.romsdk.internal.core.SdkVpnService
import com.quameza.romsdk.internal.network.response.ConfigResponse
import com.sybetro.model.BoostGlobalConfig
import corestate.CoreState
import app.boost4.GlobalConfigHolder
import feature.FeatureHooks
import game.GameHooks
import handlers.CoreHandlers
import io.sentry.config.b_2
import logging.LogHooks
import logging.LogUtils
import media.MediaHooks
import app.bypass.dao.TunnelingDaoImpl
import notify.NotifyHooks
import platform.PlatformCallbacks
import platform.PlatformHooks
import probe.ProbeCallbacks
import probe.ProbeHooks
import region.RegionHooks
import report.ReportHooks
import route.RouteHooks
import session.SessionHooks
import stats.StatsHooks

// initBoost, moved out of BoostTaskFactory.kt: its BoostGlobalConfig hooks are not mended yet.
    /**
     * Safe to call repeatedly: native loading and GlobalConfigHolder wiring happen only on the first
     * call, but CoreState.initialized is set every time.
     */
    fun BoostTaskFactory.Companion.initBoost() {
        val sdkVersion = SdkConstants.sdkVersion
        val response: ConfigResponse? = RomConfigStore.loadConfig()
        val mediaRatio = response?.sproxySniDomain
        val clientBrand = RomConfigStore.prefs.getString("client_brand", "")
        val globalConfig = BoostGlobalConfig(
            true,
            SessionHooks(7),
            AccelHooks(1),
            ConfigFactory(1),
            PlatformHooks(4),
            LogHooks(5),
            PlatformCallbacks(5),
            "exampleboostkit",
            mediaRatio,
            260L,
            ReportHooks(5),
            clientBrand ?: "",
            FeatureHooks(7),
            ProbeHooks(5),
            LogHooks(5),
            ProbeCallbacks(4),
            MediaHooks(5),
            LogHooks(6),
            RouteHooks(8),
            ActionHandler(0),
            "",
            DispatchLambda(1),
            ErrorMessageFunction(1),
            DispatchFunction3(),
            RegionHooks(4),
            LogHooks(5),
            PlatformCallbacks(4),
            ReportHooks(4),
            EmptyTaskListLambda(),
            FeatureTextColorJob(2),
            LambdaDispatcher(1),
            ListenerFactory(0),
            RouteHooks(7),
            GameHooks(8),
            DispatchLambda(0),
            ResultComparator(1),
            ErrorDetailFunction(5),
            NotifyHooks(3),
            StatsHooks(3)
        )
        LogUtils.info("BOOST", "use boost core v2")
        val coreHandlers = CoreHandlers(15)
        val reporter = b_2()
        val monitor = b_2()
        val supplier = BoostTaskFactory(12)
        if (GlobalConfigHolder.isSetUp) {
            LogUtils.warn("CORE", "call divider setup again.")
        } else {
            // Set before loading the library, so a failing load still leaves setup marked done
            // and a retry only logs a warning.
            GlobalConfigHolder.isSetUp = true
            val context = AppContext.getContext2()
            val loader = TunnelingDaoImpl()
            TunnelingDaoImpl.log("Beginning load of %s...", "divider2")
            // The native library must be loaded before the setup fields it relies on are
            // handed over.
            loader.loadLibrary(context, "divider2")
            GlobalConfigHolder.vpnServiceClass = SdkVpnService::class.java
            GlobalConfigHolder.config = globalConfig
            GlobalConfigHolder.listener = coreHandlers
            GlobalConfigHolder.reporter = reporter
            GlobalConfigHolder.supplier = supplier
            GlobalConfigHolder.monitor = monitor
        }
        CoreState.initialized = true
    }
