/*
 * Builds the home_connect_result_app breadcrumb, which records the outcome of a connection attempt
 * with its failure details, duration and mode-specific selections. The Factory companion has one
 * builder per mode. forWhitelist, for app mode, turns the selected apps into a string and counts
 * custom domains. forGlobal, for global mode, passes the country, line and blacklist through.
 * Optional arguments become pairs only when they are non-null.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.network2.VpnProtocolUtils
import subscription.UserSession
import com.jalvevio.model.SelectedAppInfo
import com.jalvevio.extensions.safenet.AdblockStatus

/**
 * fail_code and fail_reason appear only when supplied, so a success event built without them
 * carries neither; is_limitedtimefree is whatever the caller passes, which both factory methods
 * take from hasNoRestriction.
 */
class HomeConnectResultEvent(
    isSuccess: Boolean,
    failCode: Int?,
    failReason: String?,
    isUpdateConfig: Boolean,
    mode: String,
    countrySelection: String?,
    lineSelection: String?,
    blackList: ArrayList<*>?,
    whiteList: String?,
    duration: Long,
    isLimitedTimeFree: Boolean,
    isDefaultAppModeList: Boolean,
    gameId: String? = null,
    gameName: String? = null,
    dualAssuranceStatus: Boolean? = null,
    gameServerRegion: String? = null,
    gameServerName: String? = null,
    domainCount: Int? = null
) : Breadcrumb(
    "home_connect_result_app",
    arrayOf(
        "is_success" to isSuccess,
        failCode?.let { "fail_code" to it },
        failReason?.let { "fail_reason" to it },
        "is_update_config" to isUpdateConfig,
        "mode" to mode,
        countrySelection?.let { "country_selection" to it },
        lineSelection?.let { "line_selection" to it },
        blackList?.let { "black_list" to it },
        whiteList?.let { "white_list" to it },
        gameId?.let { "game_id" to it },
        gameName?.let { "game_name" to it },
        dualAssuranceStatus?.let { "dual_assurance_status" to it },
        gameServerRegion?.let { "game_server_region" to it },
        gameServerName?.let { "game_server_name" to it },
        "duration" to duration,
        "is_limitedtimefree" to isLimitedTimeFree,
        "safenet_mode" to AdblockStatus.getSwitchState(),
        "is_default_appmodelist" to isDefaultAppModeList,
        "selected_protocol" to VpnProtocolUtils.getProtocolName(),
        domainCount?.let { "domain_count" to it }
    ),
    true,
    false
) {
    // Each factory method fixes the mode string and sets to null the fields that do not apply to
    // that mode, so each mode's event has a predictable set of keys.
    companion object Factory {

        /**
         * Builds an event for whitelisted-app (app mode) connections.
         */
        fun forWhitelist(
            isSuccess: Boolean,
            failCode: Int?,
            failReason: String?,
            isUpdateConfig: Boolean,
            whiteList: List<SelectedAppInfo>,
            duration: Long
        ): HomeConnectResultEvent {
            // The same list feeds the white_list string, the domain_count pair and the
            // is_default_appmodelist flag.
            val whiteListJson = whiteList.whiteListStr
            val domainCount = countCustomDomains(whiteList)
            // The game fields stay at their null defaults, so app mode events never carry game
            // keys.
            return HomeConnectResultEvent(
                isSuccess = isSuccess,
                failCode = failCode,
                failReason = failReason,
                isUpdateConfig = isUpdateConfig,
                mode = "app_mode",
                countrySelection = null,
                lineSelection = null,
                blackList = null,
                whiteList = whiteListJson,
                duration = duration,
                isLimitedTimeFree = hasNoRestriction(),
                isDefaultAppModeList = isDefaultWhiteList(whiteList),
                domainCount = domainCount
            )
        }

        /**
         * Builds an event for global proxy connections.
         */
        fun forGlobal(
            isSuccess: Boolean,
            failCode: Int?,
            failReason: String?,
            isUpdateConfig: Boolean,
            countrySelection: String,
            lineSelection: String,
            blackList: ArrayList<*>,
            duration: Long
        ): HomeConnectResultEvent = HomeConnectResultEvent(
            isSuccess = isSuccess,
            failCode = failCode,
            failReason = failReason,
            isUpdateConfig = isUpdateConfig,
            mode = "global_mode",
            countrySelection = countrySelection,
            lineSelection = lineSelection,
            blackList = blackList,
            whiteList = null,
            duration = duration,
            isLimitedTimeFree = hasNoRestriction(),
            isDefaultAppModeList = false
        )

        /**
         * True whenever the UserSession singleton reports no logged-in user, so events from
         * logged-out sessions are tagged as limited-time free.
         */
        fun hasNoRestriction(): Boolean = !UserSession.getInstance().isLoggedIn()
    }
}
