package app.boost3

import app.boost4.GlobalConfigHolder
import app.feedback.Logger
import app.prefs3.PreferenceHolder
import com.sybetro.vpn.DSL
import android.os.Build

internal class StartVpnAction(
    private val owner: RouteManager,
    private val vpnId: Int,
    private val routeMode: Int,
    private val enableFlag: Boolean
) : (() -> Unit) {
    override fun invoke() {
        owner.run {
            // The route table is initialised before the rules are read, so the start call below
            // sees the current table.
            val boostMapping = owner.proxy.boostRules
            boostMapping.initRouteTable()

            // With no multi-path config the P2P config stays null, and so does the traffic
            // identify rule passed to startVPN.
            val tproxyConfig: DSL.TProxyP2PConfig? = boostMapping.multiPathConfig?.let {
                DSL.TProxyP2PConfig.newBuilder().apply {
                    this.enabled = it.p2pEnabled
                    this.p2PMaxRetries = it.p2pMaxRetries
                    this.p2PTimeout = it.p2pTimeout
                }.build()
            }
            if (tproxyConfig?.enabled == true) {
                Logger.info("CORE", "tproxy P2P enabled")
            }




             val debugConfi = DSL.DebugConfig.newBuilder()
                .also {
                    with(PreferenceHolder) {
                        // Release builds always send 0 for each forced failure count; other builds
                        // read it from preferences, 0 when unset.
                        it.soForceAuthFailedTimesV4 =
                            if ((GlobalConfigHolder.config!!).isRelease ) 0
                            else sharedPrefs().getInt("FORCE_TPROXY_V4_AUTH_FAILED_TIMES", 0)

                        it.soForceAuthFailedTimesV6 =
                            if ((GlobalConfigHolder.config!!).isRelease ) 0
                    else sharedPrefs().getInt("FORCE_TPROXY_V6_AUTH_FAILED_TIMES", 0)

                        it.soForceConnectFailedTimesV4 =
                        if ((GlobalConfigHolder.config!!).isRelease ) 0
                        else  sharedPrefs().getInt("FORCE_TPROXY_V4_CONNECT_FAILED_TIMES", 0)

                        it.soForceConnectFailedTimesV6=
                        if ((GlobalConfigHolder.config!!).isRelease ) 0
                         else sharedPrefs().getInt("FORCE_TPROXY_V6_CONNECT_FAILED_TIMES", 0)
                    }
                }
                .build()

            // Nothing is started when divider is null.
            owner.divider?.startVPN(
                vpnId, routeMode,
                Build.VERSION.SDK_INT,
                enableFlag,
                owner.config.accConfig.udpSocketSendBufferSize,
                owner.config.accConfig.udpSocketRecvBufferSize,
                boostMapping.multiPathConfig?.toTProxyTrafficIdentifyRule(),
                tproxyConfig,
                boostMapping.regionPacketRules,
                boostMapping.grpConfig,
                debugConfi
            )
        }
    }
}
