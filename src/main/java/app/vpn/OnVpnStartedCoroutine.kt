/*
 * Copies two switches onto the owner for checkLimit to send: the config's free-limit switch, which
 * is false when the config or its switches are missing, and the session's limit switch.
 */
package app.vpn

import app.network2.AppPreferences
import subscription.UserSession

class OnVpnStartedCoroutine(private val owner: DividerCombineInterfaceImpl) {
    operator fun invoke() {
        val configCheckLimitSwitchEnabled = AppPreferences.getConfig()?.switches?.isLimitFreeEnable() ?: false
        owner.switchEnabled = configCheckLimitSwitchEnabled
        owner.stateEnabled = UserSession.instance.isLimitSwitchOn()
    }
}
