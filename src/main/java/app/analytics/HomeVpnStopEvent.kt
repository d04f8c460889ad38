/*
 * Breadcrumb logged when the VPN is stopped from the home screen, capturing mode, selections,
 * lists, duration, stop reason and game details. Optional values add a pair only when non-null.
 * The ad-block switch state and the protocol name are read from AdblockStatus and VpnProtocolUtils
 * when the event is built.
 */
package app.analytics

import com.jalvevio.extensions.safenet.AdblockStatus
import app.network2.VpnProtocolUtils
import app.analytics2.Breadcrumb

class HomeVpnStopEvent : Breadcrumb {

    /**
     * stop_reason_detail is always sent, as an empty string when null, whereas stop_reason is
     * dropped when null. connectDuration is logged as given, with no unit conversion. The six
     * trailing game and domain parameters default to null, so callers that have no game or domain
     * data can leave them out.
     */
    constructor(
            mode: String,
            countrySelection: String?,
            lineSelection: String?,
            blackList: ArrayList<*>?,
            whiteList: String?,
            isManual: Boolean,
            connectDuration: Long,
            stopReason: String?,
            stopReasonDetail: String?,
            isDefaultAppModeList: Boolean,
            gameId: String? = null,
            gameName: String? = null,
            dualAssuranceStatus: Boolean? = null,
            gameServerRegion: String? = null,
            gameServerName: String? = null,
            domainCount: Int? = null) : super("home_vpnbutton_stop_app", arrayOf(
                Pair("mode", mode),
                if (countrySelection != null) Pair("country_selection", countrySelection) else null,
                if (lineSelection != null) Pair("line_selection", lineSelection) else null,
                if (blackList != null) Pair("black_list", blackList) else null,
                if (whiteList != null) Pair("white_list", whiteList) else null,
                Pair("is_manual", isManual),
                Pair("connect_duration", connectDuration),
                if (stopReason != null) Pair("stop_reason", stopReason) else null,
                if (gameId != null) Pair("game_id", gameId) else null,
                if (gameName != null) Pair("game_name", gameName) else null,
                if (dualAssuranceStatus != null) Pair("dual_assurance_status", dualAssuranceStatus) else null,
                if (gameServerRegion != null) Pair("game_server_region", gameServerRegion) else null,
                if (gameServerName != null) Pair("game_server_name", gameServerName) else null,
                Pair("stop_reason_detail", stopReasonDetail ?: ""),
                Pair("safenet_mode", AdblockStatus.getSwitchState()),
                Pair("is_default_appmodelist", isDefaultAppModeList),
                Pair("selected_protocol", VpnProtocolUtils.getProtocolName()),
                if (domainCount != null) Pair("domain_count", domainCount) else null
        ), true, false)

    /**
     * Passes an explicit event name and pairs straight to Breadcrumb.
     */
    constructor(eventName: String, pairs: Array<Pair<String, Any>?>, primaryFlag: Boolean, secondaryFlag: Boolean) :
            super(eventName, pairs, primaryFlag, secondaryFlag)
}
