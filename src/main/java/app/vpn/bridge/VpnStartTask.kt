/*
 * Starts the native VPN engine once the service's event listener has connected, waiting up to two
 * seconds in 100 ms steps. On success it installs CrashReportHandler over the current default
 * handler, reads the CA certificate and stores the config in ProxyConfigManager. It then creates a
 * DividerLib with a PingNativeListener, publishes it in VpnHolder, and calls startVpn with the tun
 * descriptor and proxy settings. On timeout it records error 4 in the shared holder, stops the
 * service and clears vpnPreparing.
 */
package app.vpn.bridge

import android.os.Build
import android.os.SystemClock
import com.jalvenex.`DSL$HttpHeaderKey`
import com.jalvenex.util.GsonUtils
import com.jalvenex.DividerLib
import com.jalvenex.core.NetstackVpnService
import com.jalvenex.model.VpnError
import com.jalvenex.util.NetworkUtils
import com.jalvenex.util.ProxyConfigManager
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 启动任务
 * 职责: 等待客户端连接、读取 CA 证书、配置 DividerLib 并启动 VPN
 */
class VpnStartTask(
    private val service: NetstackVpnService,
    private val holder: Ref.ObjectRef<VpnError?>,
    private val tunFd: Int,
) : () -> Unit {
    override fun invoke() {
        val timeout = 2000
        val endTime = SystemClock.elapsedRealtime() + timeout

        while (!service.eventListener.connected && SystemClock.elapsedRealtime() < endTime) {
            Thread.sleep(100)
        }

        if (service.eventListener.connected) {
            val restart = service.reconnecting

            // Installed only after a client connects, so a later uncaught crash stops the VPN
            // before the earlier handler runs.
            Thread.setDefaultUncaughtExceptionHandler(
                CrashReportHandler(service, Thread.getDefaultUncaughtExceptionHandler())
            )

            var caPem = ""
            try {
                // A missing or unreadable certificate file is printed and skipped, so the engine
                // still starts without certificate text.
                caPem = File(service.vpnConfig.proxyConfig.caPath).readText()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Stored here so that a later ReloadVpnConfigAction compares the incoming config
            // against this one.
            ProxyConfigManager.setConfig(service.vpnConfig)

            val pingListener = PingNativeListener(service, restart)

            val sdkInt = Build.VERSION.SDK_INT
            val mtu = service.vpnConfig.proxyConfig.mtu
            val publicDnsServer = service.vpnConfig.proxyConfig.publicDnsServer
            val domainDirectRegexList = service.vpnConfig.proxyConfig.domainDirectRegexList.toTypedArray()
            val ipDirectList = service.vpnConfig.proxyConfig.ipDirectList.toTypedArray()
            val dohDomains = service.vpnConfig.proxyConfig.dohDomains.toTypedArray()

            val proxyConfiguration =
                ProxyConfigManager.buildProxyConfiguration()

            val tlsproxyConnectRetryTimes = service.vpnConfig.proxyConfig.tlsProxyConnectRetryTimes
            val dividerLib = DividerLib().apply {
                this.onNativeListener = pingListener
            }
            // Published before startVpn, so ping callbacks and reload or stop requests can reach
            // this instance while it runs.
            VpnHolder.lib = dividerLib

            dividerLib.startVpn(
                mtu,
                tunFd,
                "198.19.0.2", // host
                "198.19.0.1", // gateway
                "198.19.0.3", // dns
                "198.19.1.0", // DNS 映射起始地址
                "198.19.255.255", // DNS 映射结束地址
                publicDnsServer,
                caPem,
                domainDirectRegexList,
                ipDirectList,
                dohDomains,
                sdkInt,
                proxyConfiguration.toByteArray(),
                `DSL$HttpHeaderKey`.newBuilder().putAllKeyName(
                    ProxyConfigManager.getAppProxyMap()
                ).build().toByteArray(),
                GsonUtils.toJson2(NetworkUtils.dnsLookupCache),
                tlsproxyConnectRetryTimes
            )
        } else {
            val connectClientTimeout =
                VpnError(4, "connect client timeout")
            // Writing the error into the shared holder lets the caller see why the start failed.
            holder.element = connectClientTimeout
            service.stopVpnService(connectClientTimeout)
            service.vpnPreparing = false
        }
    }
}
