package app.net.api

import app.feedback4.AppLogger
import app.network.SignedRequest
import app.network2.VpnProtocolUtils
import app.subscription.PublicIpChecker
import com.jalvenex.DSL
import com.jalvenex.util.ProxyConfigManager
import com.jalvevio.model.TLSProxy
import com.jalvevio.network.response.PublicIpResponse

/**
 * Request class for fetching public IP address with TLS proxy headers.
 */
class PublicIpRequest(
    val proxy: TLSProxy?,
    val appId: String?,
    listener: PublicIpChecker.ResponseListener
) : SignedRequest<PublicIpResponse>(
    method = 0,
    // The "backend.host" setting points whoami at the stand-in server on this machine (HTTPS).
    url = System.getProperty("backend.host")?.let { "https://$it/whoami/v1" } ?: "http://whoami.provider.example/whoami/v1",
    params = null,
    body = null,
    listener = listener,
    gzipBody = false
) {

    /**
     * Each header name is looked up in ProxyConfigManager.appProxyMap. A header is sent only when
     * the map has an entry for it, so an unmapped key drops that header entirely.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val protocolType = VpnProtocolUtils.currentProtocol()
        // This is null whenever proxy is null, and then the protocol header is sent with an empty
        // value.
        val proto = proxy?.pickProtocol(protocolType)
        val headers = HashMap<String, String>()

        val ipKey = ProxyConfigManager.appProxyMap[DSL.HttpHeaderKey.ProxyHeaderKey.proxy_ip.headerName]
        // With a null proxy the mapped header is still added, but its value is an empty string.
        if (ipKey != null) headers[ipKey] = proxy?.getIp() ?: ""

        val portKey = ProxyConfigManager.appProxyMap[DSL.HttpHeaderKey.ProxyHeaderKey.proxy_port.headerName]
        if (portKey != null) headers[portKey] = proxy?.getPort()?.toString() ?: ""

        val ipv6Key = ProxyConfigManager.appProxyMap[DSL.HttpHeaderKey.ProxyHeaderKey.proxy_ip_v6.headerName]
        if (ipv6Key != null) headers[ipv6Key] = proxy?.getIpv6() ?: ""

        val portV6Key = ProxyConfigManager.appProxyMap[DSL.HttpHeaderKey.ProxyHeaderKey.proxy_port_v6.headerName]
        if (portV6Key != null) headers[portV6Key] = proxy?.getPort()?.toString() ?: ""

        val appIdKey = ProxyConfigManager.appProxyMap[DSL.HttpHeaderKey.ProxyHeaderKey.app_id.headerName]
        if (appIdKey != null) headers[appIdKey] = appId ?: ""

        val protocolKey = ProxyConfigManager.appProxyMap[DSL.HttpHeaderKey.ProxyHeaderKey.protocol.headerName]
        if (protocolKey != null) headers[protocolKey] = proto?.toString() ?: ""

        // Logged only when a proxy is present.
        if (proxy != null) {
            AppLogger.log("VPN", "public_ip url=$url,tls=${proxy.getIp()}:${proxy.getPort()},appId=$appId")
        }

        // This is set last, so it overrides any mapped header that is also named "Connection".
        headers["Connection"] = "close"
        return headers
    }
}
