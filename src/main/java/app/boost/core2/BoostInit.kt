package app.boost.core2

import app.boost2.DispatchFunction3
import app.boost2.RefCountedFetcher
import app.boost2.RomConfigStore
import app.feedback.Logger
import app.network2.AppState
import app.network.DeviceNetworkHelper
import com.jalvevio.BuildConfig
import com.quameza.romsdk.RomSdkKit
import com.quameza.romsdk.internal.config.SdkConstants
import com.quameza.romsdk.internal.core.SdkVpnService
import com.quameza.romsdk.internal.network.response.ConfigResponse
import com.sybetro.model.BoostGlobalConfig
import com.sybetro.model.Ping
import app.boost4.GlobalConfigHolder
import app.bypass.dao.TunnelingDaoImpl

// initBoost, moved out of BoostTaskFactory.kt.
    /**
     * Safe to call repeatedly: native loading and GlobalConfigHolder wiring happen only on the first
     * call.
     */
    fun BoostTaskFactory.Companion.initBoost() {
        val sdkVersion = SdkConstants.sdkVersion
        // Read once here only for sniDomain. The config lambdas below reload the config on every
        // call, so they follow later config changes.
        val response: ConfigResponse? = RomConfigStore.loadConfig()
        val mediaRatio = response?.sproxySniDomain
        // Empty when no brand was stored; the ?: "" below also covers a null from getString.
        val clientBrand = RomConfigStore.prefs.getString("client_brand", "")
        // The host side of the boost core: what it reads from the app (switches, config, ids) and
        // the main-process reactions it calls. Handlers with no main-process work do nothing.
        val globalConfig = BoostGlobalConfig(
            isRelease = true,
            appInBackground = { !AppState.isForeground },
            grayscale = { key -> RomConfigStore.loadConfig()?.grayscaleSwitch?.get(key) == true },
            multiTunnelEnabled = { _, dualChannel -> dualChannel && RomSdkKit.isDualChannelEnabled() },
            supportDualWifi = { false },
            dualWifiEnabled = { false },
            transportExtWifi = { -1 },
            mainLinkChannel = "exampleboostkit",
            sniDomain = mediaRatio,
            versionCode = 260L,
            deviceId = { RefCountedFetcher.getDeviceId() },
            clientBrand = clientBrand ?: "",
            useMinRTTForSelectNode = { RomConfigStore.loadConfig()?.selectNodeStrategy == "min" },
            rearDelayEnabled = { RomConfigStore.loadConfig()?.enableRearDelay == true },
            forceFrontDelay = { false },
            tcpEncryptionEnabled = { RomConfigStore.loadConfig()?.enableTcpEncryption == true },
            ipFragmentEnabled = { false },
            pingConfig = { RomConfigStore.loadConfig()!!.config },
            tProxyPlatform = { if (BuildConfig.SYSTEM_TYPE == "Android TV") "androidTV" else "android" },
            isAppForeground = { _, _ -> AppState.isForeground },
            getHybridProxyEventUrl = "",
            onTProxyTrafficIdentified = { result, info, source -> DispatchFunction3(1).invoke(result, info, source); Unit },
            startTProxyIcmpEcho = { _, _ -> },
            // No IPv6 speed test here: the caller is told IPv6 is not better.
            startIPV6SpeedTest = { _, _, _, done -> done(false) },
            startCdnServer = { },
            isCdnServerRunning = { false },
            getCdnServerAddr = { "" },
            getCdnServerPort = { 0 },
            // Always answers with an empty host list.
            startCdnProxy = { _, callback -> callback(emptyList()) },
            stopCdnProxy = { },
            getCdnProxy = { host, _ -> Ping(host, 0) },
            startBoostedEcho = { _, _ -> },
            handleInstantDropResult = { },
            handleResetTrigger = { },
            handleBoostSucceedInBoostProcess = { _, _, _ -> },
            handleBoostStoppedInBoostProcess = { },
            handleTProxyTrafficIdentifiedInBoostProcess = { },
            handleIp6NetworkChanged = { },
            setLastAccUseIp6 = { _, _ -> }
        )
        // Logged on every call, repeated ones included.
        Logger.info("BOOST", "use boost core v2")
        // Enabled on every call, before the setup check.
        DeviceNetworkHelper.enableSpeedometer()
        // Only the first call's globalConfig reaches GlobalConfigHolder. A later call still builds
        // one but does not hand it over.
        if (GlobalConfigHolder.isSetUp) {
            Logger.warn("CORE", "call divider setup again.")
        } else {
            // Set before loading the library, so a failing load still leaves setup marked done
            // and a retry only logs a warning.
            GlobalConfigHolder.isSetUp = true
            val context = AppContext.getContext2()
            val loader = TunnelingDaoImpl()
            // %s is filled with the library name.
            TunnelingDaoImpl.log("Beginning load of %s...", "divider2")
            // The native library must be loaded before the setup fields it relies on are
            // handed over.
            loader.loadLibrary(context, "divider2")
            // Set only after loadLibrary returns. If the load throws, these two stay unset, and
            // later calls skip this branch.
            GlobalConfigHolder.vpnServiceClass = SdkVpnService::class.java
            GlobalConfigHolder.config = globalConfig
        }
    }
