/*
 * Builds the settings for one VPN start and hands them to the owner's divider in a single startVPN
 * call. The route table in the owner's boost rules is set up first. A P2P tproxy config is built
 * only when multi-path settings exist, and a debug config takes four forced failure counts from
 * preferences outside release builds. startVPN then gets these with the id, mode, SDK level, flag
 * and UDP buffer sizes.
 */
package app.boost3

import app.boost4.GlobalConfigHolder
import app.feedback.Logger
import app.prefs3.PreferenceHolder
import com.sybetro.vpn.`DSL$DebugConfig`
import com.sybetro.vpn.`DSL$TProxyP2PConfig`
import android.os.Build

internal class StartVpnAction(
    private val owner: RouteManager,
    private val vpnId: Int,
    private val routeMode: Int,
    private val enableFlag: Boolean
) : (() -> Unit) {
    override fun invoke() {
        owner.run {
            val boostMapping = owner.proxy.boostRules
            // Runs before any rule or config is read from boostMapping below.
            boostMapping.initRouteTable()

            val tproxyConfig: `DSL$TProxyP2PConfig`? = boostMapping.multiPathConfig?.let {
                `DSL$TProxyP2PConfig`.newBuilder().apply {
                    setEnabled(it.p2pEnabled)
                    setMaxRetries(it.p2pMaxRetries)
                    setTimeout(it.p2pTimeout)
                }.build()
            }
            // Both a null config (no multi-path settings) and a disabled one skip this log.
            if (tproxyConfig?.enabled == true) {
                Logger.info("CORE", "tproxy P2P enabled")
            }




             val debugConfi = `DSL$DebugConfig`.newBuilder()
                .also {
                    with(PreferenceHolder.getPreferences()) {
                        // Release builds always get 0; otherwise a stored
                        // FORCE_TPROXY_V4_AUTH_FAILED_TIMES of 3 yields 3, and a missing key
                        // yields 0. The other three counts follow the same rule.
                        it.tproxyAuthFailedCountV4 =
                            if ((GlobalConfigHolder.config!!).isRelease ) 0
                            else getInt("FORCE_TPROXY_V4_AUTH_FAILED_TIMES", 0)

                        it.tproxyAuthFailedCountV6 =
                            if ((GlobalConfigHolder.config!!).isRelease ) 0
                    else getInt("FORCE_TPROXY_V6_AUTH_FAILED_TIMES", 0)

                        it.tproxyConnectFailedCountV4 =
                        if ((GlobalConfigHolder.config!!).isRelease ) 0
                        else  getInt("FORCE_TPROXY_V4_CONNECT_FAILED_TIMES", 0)

                        it.tproxyConnectFailedCountV6 =
                        if ((GlobalConfigHolder.config!!).isRelease ) 0
                         else getInt("FORCE_TPROXY_V6_CONNECT_FAILED_TIMES", 0)
                    }
                }
                .build()

            // With no divider the call is skipped and the configs built above are dropped.
            owner.divider?.startVPN(
                vpnId, routeMode,
                Build.VERSION.SDK_INT,
                enableFlag,
                owner.config.accConfig.udpSocketSendBufferSize,
                owner.config.accConfig.udpSocketRecvBufferSize,
                boostMapping.multiPathConfig?.toTProxyTrafficIdentifyRule(),
                tproxyConfig,
                boostMapping.getRegionPacketRules(),
                boostMapping.getGrpConfig(),
                debugConfi
            )
        }
    }
}
