/*
 * Handles each boost result from a flow: a config-transform success is turned into a running
 * tunnel, and any other result, or a failure while building, ends the boost and is reported. On
 * success it registers multi-network callbacks, sets the IPv6 globals, marks the tun-build state,
 * applies per-app allow or deny rules to the VPN builder and establishes the tun descriptor. A
 * built descriptor is shared through BoostController.sharedDescriptor and VpnSocketProtector. App
 * UIDs are recorded in UidResolver, and a StartVpnAction is started on its own thread to drive the
 * divider. All failures end in one tail that stops the boost, reports the code to
 * BoostFailureReporter and dispatches the same code ordinal to the BoostListenerHolder instance.
 */
package app.boost4

import android.content.pm.PackageManager
import android.os.Build
import app.boost3.RouteManager
import app.boost3.StartVpnAction
import app.boost.core2.AppContext
import app.boost.core2.DnsConfigHolder
import app.core2.VendingInfo
import app.finish.BoostFinishHandler
import com.sybetro.task.Acc6EchoResult
import app.feedback.Logger
import report.BoostFailureReporter
import app.prefs3.LaunchTime
import app.prefs3.MultiNetworkManager
import app.prefs3.PreferenceHolder
import app.prefs3.BuildProperties
import app.prefs3.UidResolver
import app.prefs3.VpnRestartTimes
import app.prefs3.VpnSocketProtector
import com.sybetro.core.Divider
import com.sybetro.model.BoostConfig
import com.sybetro.model.BoostConfigTransformSucceed
import com.sybetro.model.BoostFailed
import com.sybetro.model.BoostResult
import com.sybetro.model.BuildTunSucceed
import com.sybetro.model.Code
import com.sybetro.model.State
import com.sybetro.model.VpnProcessState
import com.sybetro.process.CloseListenerClient
import com.sybetro.process.BoostListenerHolder
import com.sybetro.service.DividerVpnService
import com.sybetro.utils.NativeUtils
import com.sybetro.utils.Utils
import java.io.IOException
import java.lang.ref.SoftReference
import kotlinx.coroutines.flow.FlowCollector

/**
 * Acts as the flow collector for one boost attempt; boostConfig, vpnHolder and listener are fixed
 * at construction and read on every emitted value.
 */
class BoostStartCoroutine(
    val boostConfig: BoostConfig, val vpnHolder: BoostController, val listener: BoostConnector
) : FlowCollector<BoostResult> {
    /**
     * Only a BoostConfigTransformSucceed can start the tunnel. Every path that does not return
     * early falls through to the stop-and-report tail at the bottom.
     */
    override suspend fun emit(value: BoostResult) {
        val result: BoostResult = value
        val boostConfig = boostConfig
        val vpnHolder = vpnHolder
        // vpnLevel holds the outcome decided below: either the raw result when it is not a
        // transform success, or the BuildTunSucceed or BoostFailed produced by the tun build.
        val vpnLevel: BoostResult
        if (result is BoostConfigTransformSucceed) {
            // 增加多网卡流程
            val boostProxy = result.proxy
            // Multi-network registration errors are only logged, so the boost goes on to build the
            // tunnel instead of failing here.
            try {
                // TODO test code
                if (!GlobalConfigHolder.config!!.isRelease && PreferenceHolder.getPreferences().getBoolean("FORCE_MULTI_TUNNEL_FAILED", false)) {
                    throw Exception("force test")
                }
                // TODO test code end
                MultiNetworkManager.registerNetworkCallbacks(AppContext.getContext2(), boostProxy.rttHolder.acc())
            } catch (e: Exception) {
                Logger.error("CORE", "MultiTunnelManager start error: $e")
                e.printStackTrace()
            }
            // v6 加速初始化
            app.ipv6.accConfig = boostConfig.accConfig
            // IPv6 state is set from the config before the tunnel exists; echoResults keeps only
            // the Acc6EchoResult entries from accResults plus selectedMultiPathResults.
            app.ipv6.echoResults = (boostConfig.accResults + boostConfig.selectedMultiPathResults).filterIsInstance<Acc6EchoResult>()

            val vpnService: DividerVpnService = vpnHolder.vpn
            vpnHolder.updateState(VpnProcessState(State.TUN_BUILD))
            LaunchTime.setTime(LaunchTime.Stage.START_DIVIDER)
            // The restart counter is bumped before every build attempt, whether or not establish
            // later succeeds.
            VpnRestartTimes.incrementRestartTimes()
            vpnLevel = try {

                // Release builds never wait; other builds sleep for VPN_BUILD_DELAY milliseconds
                // from preferences, and a value of 0 or less means no wait.
                val delay = if (GlobalConfigHolder.config!!.isRelease) 0 else PreferenceHolder.getPreferences().getInt("VPN_BUILD_DELAY", 0)
                if (delay > 0) {
                    Thread.sleep(delay.toLong())
                }
                val build = vpnService.builder()
                build.setSession(boostConfig.vpnSessionName)

                try {
                    // isSystemApp is true when native code reports UIDs as readable or the SDK is
                    // 29 or higher; it only decides whether the Play Store package is routed
                    // through the VPN.
                    val isSupportUIDQuery = NativeUtils.checkDeviceUidReadable()
                    // 可读取 UID 或 Android 10 及以上时，Google Play 可走 VPN
                    val isSystemApp = isSupportUIDQuery || Build.VERSION.SDK_INT >= 29
                    // Whitelist mode routes only the listed apps through the VPN; otherwise every
                    // app goes through except the disallowed ones. Each allowed package is also
                    // recorded in UidResolver.connectionSet.
                    if (boostConfig.whiteListBoost) {
                        val allowedPackage = ArrayList<String>()
                        allowedPackage.add(AppContext.getContext2().packageName) // 先放自己
                        allowedPackage.addAll(boostConfig.packages)
                        if (boostConfig.accConfig.allowedApplications != null) allowedPackage.addAll(boostConfig.accConfig.allowedApplications)

                        // 本地白名单
                        if (boostConfig.gameId.isVirtualGameId()) {
                            boostConfig.processBoostLocalWhitelist?.let { allowedPackage.addAll(it) }
                            // The blacklist is removed after all additions, so a package in both
                            // local lists, or even the app's own package, ends up not allowed.
                            boostConfig.processBoostLocalBlacklist?.let { allowedPackage.removeAll(it.toSet()) }
                        }

                        for (packageName in allowedPackage) {
                            build.addAllowedApplication(packageName)
                            UidResolver.connectionSet.add(packageName)
                        }
                        // The Play Store is added only when background checks are needed and
                        // isSystemApp holds.
                        if (boostConfig.needCheckBackgroundApplication && isSystemApp) {
                            build.addAllowedApplication("com.android.vending")
                            UidResolver.connectionSet.add("com.android.vending")
                        }
                    } else {
                        val disallowedPackage = ArrayList<String>()
                        // In deny mode the configured packages are excluded only for pseudoBoost
                        // or smartBoost. With neither flag set, they go through the VPN like any
                        // other app.
                        if (result.proxy.boostRules.pseudoBoost || result.proxy.boostRules.smartBoost) {
                            disallowedPackage.addAll(boostConfig.packages)
                        }
                        for (packageName in disallowedPackage) {
                            // A package listed in accConfig.allowedApplications takes precedence
                            // over the exclusion and is skipped.
                            if (boostConfig.accConfig.allowedApplications != null && boostConfig.accConfig.allowedApplications.contains(
                                    packageName
                                )
                            ) {
                                continue
                            }
                            build.addDisallowedApplication(packageName)
                        }
                        for (disallowedApplication in boostConfig.disallowedApplications) {
                            // Because && binds tighter, an entry is skipped if it is explicitly
                            // allowed or is the Play Store; whether the Play Store is excluded is
                            // decided only after this loop.
                            if (boostConfig.accConfig.allowedApplications != null && boostConfig.accConfig.allowedApplications.contains(
                                    disallowedApplication
                                ) || disallowedApplication == "com.android.vending"
                            ) {
                                continue
                            }
                            build.addDisallowedApplication(disallowedApplication)
                        }
                        // This mirrors the whitelist case: the Play Store is excluded unless
                        // background checks are needed and isSystemApp holds.
                        if (!(boostConfig.needCheckBackgroundApplication && isSystemApp)) {
                            Logger.info("CORE",  "VPN exclude the GP package name")
                            build.addDisallowedApplication("com.android.vending")
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    Logger.error("CORE",  "addDisallowedApplication，can not find package name : " + e.message)
                }

                // TODO test code
                if (!GlobalConfigHolder.config!!.isRelease && PreferenceHolder.getPreferences().getBoolean("FORCE_MIUI_VPN_FAILED", false)) {
                    throw SecurityException("android.permission.INTERACT_ACROSS_USERS")
                }
                if (!GlobalConfigHolder.config!!.isRelease && PreferenceHolder.getPreferences().getBoolean("FORCE_VPN_ESTABLISH_FAILED", false)) {
                    throw Exception("force test")
                }
                // TODO test code end

                val tunFd = build.establish()
                // A null result from establish becomes VPN_ESTABLISH_ERROR instead of an
                // exception.
                if (tunFd == null) {
                    Logger.error("CORE",  "build tun fd failed")
                    BoostFailed(Code.Boost.VPN_ESTABLISH_ERROR)
                } else {
                    BuildTunSucceed(tunFd)
                }
            } catch (e: SecurityException) {
                e.printStackTrace()
                Logger.error("CORE",  "build tun fd failed：" + e.message)
                var isMiui = false
                try {
                    val removeForMiui = BuildProperties().props
                    if (removeForMiui.getProperty("ro.miui.ui.version.code", null) != null || removeForMiui.getProperty("ro.miui.ui.version.name", null) != null || removeForMiui.getProperty("ro.miui.internal.storage", null) != null) {
                        isMiui = true
                    }
                    if (!isMiui) {
                        BoostFailed(Code.Boost.VPN_ESTABLISH_ERROR)
                    } else {
                        var isMiuiV9 = false
                        // If this second property read fails, isMiuiV9 stays false, which leads to
                        // VPN_ESTABLISH_ERROR.
                        try {
                            val miuiVesrsion = BuildProperties().props.getProperty("ro.miui.ui.version.name", null)
                            isMiuiV9 = "V9" == miuiVesrsion
                        } catch (e1: IOException) {
                        }
                        if (isMiuiV9 && e.message != null && e.message!!.contains("android.permission.INTERACT_ACROSS_USERS")) {
                            BoostFailed(Code.Boost.MIUI_ERROR)
                        } else BoostFailed(Code.Boost.VPN_ESTABLISH_ERROR)
                    }
                } catch (e1: IOException) {
                    // If the properties cannot be read at all, the result also falls back to
                    // VPN_ESTABLISH_ERROR.
                    BoostFailed(Code.Boost.VPN_ESTABLISH_ERROR)
                }
            } catch (e: Exception) {
                // Any other exception, including one thrown by the builder calls, maps to
                // VPN_ESTABLISH_ERROR.
                e.printStackTrace()
                Logger.error("CORE",  "build tun fd failed：" + e.message)
                BoostFailed(Code.Boost.VPN_ESTABLISH_ERROR)
            }
            // On this success path the method always returns early, so the failure tail below
            // never runs for a built tunnel.
            if (vpnLevel is BuildTunSucceed) {
                val service = vpnHolder.vpn
                // The previous soft reference is cleared before the current service replaces it.
                VpnSocketProtector.vpnService?.clear()
                VpnSocketProtector.vpnService = SoftReference(service)
                val pfd = vpnLevel.pfd
                // callback reports divider errors here and is also handed to BoostFinishHandler.
                val callback = BoostProcessCallback(boostConfig, vpnHolder, result)
                // START_DIVIDER is recorded a second time here, now that the tun exists.
                LaunchTime.setTime(LaunchTime.Stage.START_DIVIDER)

                // TODO test code
                if (!GlobalConfigHolder.config!!.isRelease && PreferenceHolder.getPreferences().getBoolean("FORCE_DIVIDER_RUNNING_FAILED", false)) {
                    Logger.error("CORE",  "start divider failed.")
                    pfd.close()
                    callback.notifyEvent(Code.Boost.DIVIDER_ERROR.ordinal, "force test")
                    return
                }
                // TODO test code end

                Logger.info("CORE",  "start divider " + pfd.fd)
                // The descriptor is published before the route manager is checked. When
                // RouteManager.instance is null, the boost is reported through callback as
                // DIVIDER_ERROR instead.
                BoostController.sharedDescriptor = pfd
                val layerController: RouteManager? = RouteManager.instance
                if (layerController != null) {
                    val boostRules = layerController.proxy.boostRules
                    // VendingInfo.packageInfo is set again on every start, and becomes null unless
                    // the route manager's rules enable vendingBackgroundBoost.
                    VendingInfo.packageInfo = if (boostRules != null && boostRules.vendingBackgroundBoost) Utils.getVendingPackageInfo() else null
                    val gameId = boostConfig.gameId
                    val packages = boostConfig.packages
                    val whiteList = boostConfig.processBoostLocalWhitelist
                    // 记录需要加速的应用 uid
                    if (gameId.isVirtualGameId()) {
                        val packageInfo = Utils.getPackageInfo(AppContext.getContext2().packageName, 0)
                        if (packageInfo != null) {
                            UidResolver.records.add(packageInfo.applicationInfo!!.uid)
                            UidResolver.packageNameCache.put(packageInfo.applicationInfo!!.uid, packageInfo.packageName)
                            UidResolver.gameIdByUid.put(packageInfo.applicationInfo!!.uid, gameId)
                        }
                        if (whiteList != null) {
                            for (packageName in whiteList) {
                                val whiteListPackageInfo = Utils.getPackageInfo(packageName, 0)
                                if (whiteListPackageInfo != null) {
                                    UidResolver.records.add(whiteListPackageInfo.applicationInfo!!.uid)
                                    UidResolver.packageNameCache.put(whiteListPackageInfo.applicationInfo!!.uid, whiteListPackageInfo.packageName)
                                    UidResolver.gameIdByUid.put(whiteListPackageInfo.applicationInfo!!.uid, gameId)
                                }
                            }
                        }
                    } else {
                        for (packageName in packages) {
                            val packageInfo = Utils.getPackageInfo(packageName, 0)
                            if (packageInfo != null) {
                                UidResolver.records.add(packageInfo.applicationInfo!!.uid)
                                UidResolver.packageNameCache.put(packageInfo.applicationInfo!!.uid, packageName)
                                UidResolver.gameIdByUid.put(packageInfo.applicationInfo!!.uid, gameId)
                            }
                        }
                    }
                    val fd = pfd.fd
                    val mtu = boostConfig.accConfig.mtu
                    // A missing multiPathConfig means split channels are off.
                    val multiplePathEnabled = boostConfig.multiPathConfig?.splitChannel ?: false
                    // The finish listener and the divider are set on layerController before the
                    // VPN thread is started with it.
                    layerController.boostFinishListener = BoostFinishHandler(callback, listener, layerController)
                    layerController.divider = Divider(layerController)
                    DividerVpnService.notifyState(VpnProcessState(State.START_DIVIDER))
                    // StartVpnAction receives the raw fd, the configured MTU and the split-channel
                    // flag, and runs on a thread named VPN_Thread.
                    DnsConfigHolder.startThread("VPN_Thread", StartVpnAction(layerController, fd, mtu, multiplePathEnabled), 23)
                } else {
                    callback.notifyEvent(Code.Boost.DIVIDER_ERROR.ordinal, "Boost logic error.")
                }
                return
            }
        } else {
            // Any result other than a transform success goes straight to the failure tail, for
            // example a BoostFailed from an earlier stage.
            vpnLevel = result
        }
        val message =
            if (vpnLevel is BoostFailed) vpnLevel.message else "unknown error: $vpnLevel"
        // The boost is stopped before reporting, using the gameId from the config rather than from
        // the result.
        vpnHolder.stopBoost(boostConfig.gameId, CloseListenerClient.instance)
        val game = boostConfig.gameId.remoteId
        // The report carries the remote game id, the value of multiTunnelEnabled for this game id
        // and dualChannelFreeLimit, the result's code and the message.
        BoostFailureReporter.report(
            game,
            GlobalConfigHolder.config!!.multiTunnelEnabled.invoke(
                boostConfig.gameId,
                boostConfig.dualChannelFreeLimit
            ),
            vpnLevel.code,
            message
        )
        // The remote process receives the code ordinal of the same result that is reported above.
        BoostListenerHolder.instance?.dispatchEvent(vpnLevel.code.ordinal, message)
    }
}
