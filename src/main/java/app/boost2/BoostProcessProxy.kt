/*
 * Process-wide router between one registered BoostConnectTask and a set of listeners. Boost data
 * goes to both the delegate and the listeners. Status goes to the listeners only as the elvis
 * fallback.
 */
package app.boost2

import android.os.ParcelFileDescriptor
import com.sybetro.process.OnRemoteBoostListener
import com.sybetro.process.model.BoostData

object BoostProcessProxy {
    var delegate: BoostConnectTask? = null
    val listeners = mutableSetOf<OnRemoteBoostListener>()

    fun registerBoostProcessController(controller: BoostConnectTask) {
        delegate = controller
    }

    fun unregisterBoostProcessController() {
        delegate = null
    }

    /**
     * This needs a registered controller, because the !! throws while delegate is null.
     */
    fun fetchBoostConfig2(): ParcelFileDescriptor? = delegate!!.prepareConfigFile()

    fun dispatchStatus(stage: Int, msg: String) {
        // Listeners are notified only when this expression is null, which includes the case where
        // no delegate is registered.
        delegate?.reportError(stage, msg) ?: listeners.forEach { it.notifyEvent(stage, msg) }
    }

    fun dispatchBoostData(boostData: BoostData) {
        delegate?.startBoost(boostData)
        listeners.forEach { it.onBoostData(boostData) }
    }
}
