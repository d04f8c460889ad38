/*
 * Immutable settings value bundling a user id, a VPN session name, two listeners and an optional
 * network stack, with equality over exactly those five fields. toString also reports fixed
 * settings that are not stored as fields, and hashCode folds matching constants into the same
 * 31-multiplier chain so the hash follows that full layout.
 */
package app.config2

import app.boost.AccountLimitListener
import app.boost.VpnServiceCloseListener
import app.holder.OkHttpStack

class AppSettings(
    val userId: String,
    val vpnSessionName: String,
    val accountLimitListener: AccountLimitListener,
    val vpnServiceCloseListener: VpnServiceCloseListener,
    val networkStack: OkHttpStack?
) {
    /**
     * The listeners are compared with ==, so equality depends on their own equals, which is
     * identity unless they override it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppSettings) return false
        return userId == other.userId &&
            vpnSessionName == other.vpnSessionName &&
            accountLimitListener == other.accountLimitListener &&
            vpnServiceCloseListener == other.vpnServiceCloseListener &&
            networkStack == other.networkStack
    }

    // The fixed brand, flags and intent flags are folded in as constants.
    override fun hashCode(): Int {
        var result = ((userId.hashCode() - 140539491) * 31 + 1231) * 31
        // 268435456 is the same value printed as vpnIntentFlags in toString.
        result = ((((vpnSessionName.hashCode() + result) * 31 + 1231) * 31 + 1231) * 31 + 268435456) * 31
        result = (accountLimitListener.hashCode() + result) * 31
        result = (vpnServiceCloseListener.hashCode() + result) * 31
        // A null networkStack contributes 0, so two settings that both lack a stack can still hash
        // alike.
        return result + (networkStack?.hashCode() ?: 0)
    }

    override fun toString(): String =
        "AppSettings(brand=safeshell, userId=" + userId + ", allowUseAndroidId=true, vpnSessionName=" + vpnSessionName +
            ", enableVpnProcess=true, enableMergeGameMode=true, vpnIntentFlags=268435456, accountLimitListener=" +
            accountLimitListener + ", vpnServiceCloseListener=" + vpnServiceCloseListener + ", networkStack=" + networkStack + ")"
}
