/*
 * Builds the home_vpnbutton_start_app analytics breadcrumb, turning each optional argument into a
 * key-value pair only when it is non-null; the companion's reportGameConnect fills it in for a
 * game connection and sends it through EventLogger after setting first-connect user profile
 * fields.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.analytics2.EventLogger
import app.boost.displayZone
import app.boost.regionCode
import app.boost.regionName
import com.quameza.romsdk.RomSdkKit
import app.network2.VpnProtocolUtils
import com.quameza.romsdk.model.Game
import com.jalvevio.extensions.safenet.AdblockStatus

/**
 * A null argument leaves a null entry in the array rather than a pair, so that key is absent from
 * the event; safenet_mode and selected_protocol are read when the event is constructed, not passed
 * in.
 */
class GameModeEvent(
    mode: String,
    countrySelection: String?,
    lineSelection: String?,
    blackList: ArrayList<*>?,
    whiteList: String?,
    isDefaultAppModeList: Boolean,
    isClickRecent: Boolean?,
    gameId: String? = null,
    gameName: String? = null,
    dualAssuranceStatus: Boolean? = null,
    gameServerRegion: String? = null,
    gameServerName: String? = null,
    domainCount: Int? = null
) : Breadcrumb(
    "home_vpnbutton_start_app",
    arrayOf(
        "mode" to mode,
        countrySelection?.let { "country_selection" to it },
        lineSelection?.let { "line_selection" to it },
        blackList?.let { "black_list" to it },
        whiteList?.let { "white_list" to it },
        isClickRecent?.let { "is_click_recent" to it },
        gameId?.let { "game_id" to it },
        gameName?.let { "game_name" to it },
        dualAssuranceStatus?.let { "dual_assurance_status" to it },
        gameServerRegion?.let { "game_server_region" to it },
        gameServerName?.let { "game_server_name" to it },
        "safenet_mode" to AdblockStatus.getSwitchState(),
        "is_default_appmodelist" to isDefaultAppModeList,
        "selected_protocol" to VpnProtocolUtils.getProtocolName(),
        domainCount?.let { "domain_count" to it }
    ),
    true,
    false
) {
    companion object Tracker {
        fun reportGameConnect(
            game: Game,
            gameServerRegion: String?,
            gameServerName: String?
        ) {
            // The caller's server name wins, and the game's regionName is the fallback; the same
            // value goes to both the profile and the event.
            val serverName = gameServerName ?: game.regionName
            EventLogger.setUserProfileOnce(
                "first_connect_mode" to "game_mode",
                "first_connect_game" to game.displayZone,
                "first_connect_game_server" to serverName
            )
            // The region falls back to game.regionCode when none is given; the country, line and
            // list fields stay null, so those keys are left out of the event.
            EventLogger.trackEvent(
                GameModeEvent(
                    mode = "game_mode",
                    countrySelection = null,
                    lineSelection = null,
                    blackList = null,
                    whiteList = null,
                    isDefaultAppModeList = false,
                    isClickRecent = null,
                    gameId = game.gid,
                    gameName = game.displayZone,
                    dualAssuranceStatus = RomSdkKit.isDualChannelEnabled(),
                    gameServerRegion = gameServerRegion ?: game.regionCode,
                    gameServerName = serverName
                )
            )
        }
    }
}
