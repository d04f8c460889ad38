package app.boost2

import android.os.ParcelFileDescriptor
import app.boost2.BoostProcessListener
import com.sybetro.process.model.BoostData

object BoostProcessProxy : BoostProcessListener.Stub() {
    var delegate: FeedbackClientConfig? = null
    val listeners = mutableSetOf<BoostProcessListener>()

    /**
     * Throws if no delegate has been set.
     */
    override fun fetchBoostConfig2(): ParcelFileDescriptor = delegate!!.fetchBoostConfig()

    override fun dispatchStatus(stage: Int, msg: String) {
        // With a delegate set, only the delegate sees the status and the listeners are skipped;
        // the listeners are used only when there is no delegate.
        delegate?.reportError(stage, msg) ?: listeners.forEach { it.dispatchStatus(stage, msg) }
    }

    override fun dispatchBoostData(boostData: BoostData) {
        // Unlike status, boost data goes to the delegate and to every listener.
        delegate?.startBoost(boostData)
        listeners.forEach { it.dispatchBoostData(boostData) }
    }
}
