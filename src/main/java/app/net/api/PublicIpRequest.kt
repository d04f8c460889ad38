package app.net.api

import app.feedback4.AppLogger
import app.network.SignedRequest
import app.network2.VpnProtocolUtils
import app.network.SessionCallback
import com.jalvenex.`DSL$HttpHeaderKey`
import com.jalvenex.util.ProxyConfigManager
import com.jalvevio.model.TLSProxy
import com.jalvevio.network.response.PublicIpResponse

/**
 * Request class for fetching public IP address with TLS proxy headers.
 */
class PublicIpRequest(
    val proxy: TLSProxy?,
    val appId: String?,
    listener: SessionCallback<PublicIpResponse>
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
     * Each header name is looked up in ProxyConfigManager.getAppProxyMap(). A header is sent only when
     * the map has an entry for it, so an unmapped key drops that header entirely.
     */
    override fun getHeaders(): HashMap<String, String> {
        val protocolType = VpnProtocolUtils.getPreferredProtocol()
        // This is null whenever proxy is null, and then the protocol header is sent with an empty
        // value.
        val proto = proxy?.pickProtocol(protocolType)
        val headers = HashMap<String, String>()

        val ipKey = ProxyConfigManager.getAppProxyMap()[`DSL$HttpHeaderKey`.ProxyField.proxy_ip.number]
        // With a null proxy the mapped header is still added, but its value is an empty string.
        if (ipKey != null) headers[ipKey] = proxy?.ip ?: ""

        val portKey = ProxyConfigManager.getAppProxyMap()[`DSL$HttpHeaderKey`.ProxyField.proxy_port.number]
        if (portKey != null) headers[portKey] = proxy?.port?.toString() ?: ""

        val ipv6Key = ProxyConfigManager.getAppProxyMap()[`DSL$HttpHeaderKey`.ProxyField.proxy_ip_v6.number]
        if (ipv6Key != null) headers[ipv6Key] = proxy?.ipv6 ?: ""

        val portV6Key = ProxyConfigManager.getAppProxyMap()[`DSL$HttpHeaderKey`.ProxyField.proxy_port_v6.number]
        if (portV6Key != null) headers[portV6Key] = proxy?.port?.toString() ?: ""

        val appIdKey = ProxyConfigManager.getAppProxyMap()[`DSL$HttpHeaderKey`.ProxyField.app_id.number]
        if (appIdKey != null) headers[appIdKey] = appId ?: ""

        val protocolKey = ProxyConfigManager.getAppProxyMap()[`DSL$HttpHeaderKey`.ProxyField.protocol.number]
        if (protocolKey != null) headers[protocolKey] = proto?.toString() ?: ""

        // Logged only when a proxy is present.
        if (proxy != null) {
            AppLogger.Logger.info("VPN", "public_ip url=$url,tls=${proxy.ip}:${proxy.port},appId=$appId")
        }

        // This is set last, so it overrides any mapped header that is also named "Connection".
        headers["Connection"] = "close"
        return headers
    }
}
