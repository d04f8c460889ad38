package listeners

import android.content.Intent
import result.BaseResult2
import result.ResultListener

/**
 * Listener of RomSdkKit.startBoost: the result of the boost start (BoostSuccess or a BaseError)
 * comes through onResult.
 */
abstract class BoostListener : ResultListener {

    /** Asked whether a running boost may be interrupted; [force] is the caller's force flag. */
    abstract fun shouldInterrupt(force: Boolean): Boolean

    /** Hands the app the VPN consent the boost start needs. */
    abstract fun forwardCallback(callback: VpnPermissionRequest)

    /**
     * VPN consent request: the VpnService.prepare intent and the listener of the user's answer
     * (granted, failed, valid).
     */
    class VpnPermissionRequest(
        @JvmField val intent: Intent?,
        @JvmField val stateListener: (Boolean, Boolean, Boolean) -> Unit
    )
}
