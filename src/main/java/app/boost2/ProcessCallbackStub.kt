package app.boost2

import android.os.ParcelFileDescriptor
import app.feedback.Logger
import com.sybetro.process.OnRemoteBoostListener
import com.sybetro.process.model.BoostData

/**
 * Main-process listener of the boost process (BoostProcessProxy.listeners) while no boost session
 * of this process handles it: it hands out no config and logs what the boost process reports.
 */
class ProcessCallbackStub : OnRemoteBoostListener.Stub() {
    /**
     * Null, so this listener hands the boost process no file descriptor.
     */
    override fun getDescriptor(): ParcelFileDescriptor? = null

    /**
     * Only logged; nothing in this process acts on the data or events reported here.
     */
    override fun onBoostData(boostData: BoostData) {
        Logger.info("BOOST", "Boost process notify main process: boost data = $boostData")
    }

    override fun notifyEvent(event: Int, param: String?) {
        Logger.info("BOOST", "Boost process notify main process: event = $event, message = $param")
    }
}
