package app.games.list

import com.jalvevio.model.BypassInfo
import com.jalvevio.model.ProxyTunnelingInfo

/**
 * Data class representing tunneling information.
 *
 * @param type The type of tunneling information.
 * @param text The text content of the tunneling information.
 * @param proxyTunnelingInfo The optional proxy tunneling information.
 * @param bypassInfo The optional bypass information.
 * @param faqUrl The optional FAQ URL.
 * @param clearAll The optional clear-all flag.
 */
data class TunnelingInfo(
    val type: Int,
    val text: String = "",
    val proxyTunnelingInfo: ProxyTunnelingInfo? = null,
    val bypassInfo: BypassInfo? = null,
    val faqUrl: String? = null,
    val clearAll: Boolean? = null,
)
