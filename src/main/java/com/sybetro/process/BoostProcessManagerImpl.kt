/*
 * Implements the boost process's binder interface, which the main process receives as
 * process_manager. Each method answers from process-wide state here. Route lookups come from
 * RouteManager's proxy rules and readiness from DividerVpnService. Network binding goes through
 * MultiNetworkManager and socket protection through VpnSocketProtector. One lazily created
 * instance registers itself under the interface descriptor in init.
 */
package com.sybetro.process

import android.os.ParcelFileDescriptor
import app.boost.core2.AppContext
import app.boost.core2.CrashReporter
import app.boost3.RouteManager
import app.boost4.BoostController
import app.boost4.GlobalConfigHolder
import app.feedback.Logger
import app.ipv6.isIp6Available
import app.ipv6.startIp6SpeedTest
import app.prefs3.MultiNetworkManager
import app.prefs3.PreferenceHolder
import app.prefs3.RouteSelector
import tunnel.TProxyManager
import app.prefs3.VpnSocketProtector
import com.sybetro.core.Divider
import com.sybetro.model.State
import com.sybetro.model.TProxy
import com.sybetro.service.DividerVpnService

/**
 * Boost进程提供给主进程的管理接口
 */
class BoostProcessManagerImpl private constructor() : IBoostProcessManager.Stub() {
    override fun getRouteCode(tProxyIp: String, destIp: String): Int {
        // The location comes from TProxyManager.geoInfos when an entry matches destIp. Otherwise
        // the country ISO is looked up, and a null or CN country is refined to CN plus a province
        // when one is found. Example: no geo entry, country CN, province found gives the pair CN
        // and that province.
        val allLoc: Pair<String?, String?> = TProxyManager.geoInfos.firstOrNull { geoPair ->
            geoPair.ip == destIp
        }?.let {
            it.isoCode to it.subdivision
        } ?: let {
            (RouteSelector.getCountryIso(destIp) to null).run {
                if (first == null || first == "CN") {
                    RouteSelector.getProvinceName(destIp)?.let {
                        "CN" to it
                    } ?: this
                } else {
                    this
                }
            }
        }
        val isoCode = allLoc.first
        val subName = allLoc.second
        // A tproxy is searched only when enableMultiPathAcc is set. Otherwise the empty set yields
        // null and the method returns 0.
        val tProxy = RouteManager.instance?.proxy?.boostRules?.run {
            (if (enableMultiPathAcc) mutableSetOf<TProxy>().apply {
                addAll(tProxies)
            } else emptySet()).firstOrNull {
                it.isMySelf(tProxyIp)
            }
        }
        return if (tProxy == null || isoCode == null) {
            Logger.warn("CORE", "tproxy not found, tproxy ip = $tProxyIp, isoCode = $isoCode, subName = $subName")
            0
        } else {
            (if (subName == null) tProxy.getRearRTT(isoCode) else tProxy.getRearRTT(isoCode, subName))?.takeIf {
                it != -1
            } ?: 0
        }
    }

    override fun setTunnelFd(pfd: ParcelFileDescriptor?): Boolean {
        // use closes the descriptor after protecting it, and a null pfd throws. The result is
        // protectFd's answer.
        pfd!!.use {
            return VpnSocketProtector.protectFd(it.fd)
        }
    }

    override fun isValidCode(code: Int): Boolean {
        return isIp6Available(code)
    }

    override fun setBoostEnabled(enabled: Boolean) {
        // Nothing happens without a proxy. With a proxy, Divider is always told the new state
        // after the optional startup work.
        RouteManager.instance?.proxy?.let {
            if (enabled) {
                try {
                    // Outside release builds, the FORCE_MULTI_TUNNEL_FAILED preference forces the
                    // failure path. A null globalConfig also throws here and is caught; either way
                    // the callbacks and speed tests are skipped.
                    val releaseConfig = if (!GlobalConfigHolder.globalConfig!!.isRelease) {
                        PreferenceHolder.getPreferences().getBoolean(
                            "FORCE_MULTI_TUNNEL_FAILED", false
                        )
                    } else {
                        false
                    }
                    if (releaseConfig) {
                        throw Exception("force test")
                    } else {
                        MultiNetworkManager.registerNetworkCallbacks(
                            AppContext.getContext2(),
                            it.rttHolder.acc()
                        )
                    }
                    // Reached only after callback registration succeeds.
                    startIp6SpeedTest(2)
                    startIp6SpeedTest(1)
                } catch (throwable: Exception) {
                    Logger.warn("CORE", "MultiTunnelManager start error: $throwable")
                    throwable.printStackTrace()
                }
            }
            Divider.onDualChannelStateChanged(enabled)
        }
    }

    override fun setVerbose(verbose: Boolean) {
        CrashReporter.verbose = verbose
    }

    override fun isReady(): Boolean {
        val service = DividerVpnService.instance
        if (service != null) {
            // A missing flow or value counts as BOOST_FAILED, so only states ordered after
            // BOOST_FAILED report ready.
            val state = service.stateFlow?.value?.state ?: State.BOOST_FAILED
            return state > State.BOOST_FAILED
        }
        return false
    }

    override fun isSupportedType(type: Int): Boolean {
        return MultiNetworkManager.isNetworkUsable(type)
    }

    override fun attachFd(type: Int, pfd: ParcelFileDescriptor?): Int {
        // Returns -1 for an unusable network type, 1 when binding succeeds and 0 when it fails.
        // The descriptor is closed afterwards in every case.
        pfd!!.use {
            return if (MultiNetworkManager.isNetworkUsable(type)) {
                if (MultiNetworkManager.bindSocketToNetwork(type, it.fd)) {
                    1
                } else {
                    0
                }
            } else {
                -1
            }
        }
    }

    override fun isBoostRunning(): Boolean = BoostController.sharedDescriptor != null

    companion object {
        /**
         * One instance per process, created on first access under a lock.
         */
        val instance: BoostProcessManagerImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BoostProcessManagerImpl()
        }
    }

    init {
        // Registers this object as the local implementation for the descriptor, so lookups in the
        // same process get it directly instead of a proxy.
        attachInterface(this, "com.sybetro.process.IBoostProcessManager")
    }
}
