package app.boost2

import app.ipc.BoostStageListener
import com.sybetro.model.MultiPathFile

/** A boost stage listener that ignores every stage callback (for starts that follow no stages). */
class NoOpTransferListener : BoostStageListener.BoostStageListenerStub() {
    override fun onStageCancel() {}

    /**
     * Ignored, so a start through this listener gets no stage or tunnel-path updates.
     */
    override fun onStageChanged(fullTunnel: Boolean, pathFile: MultiPathFile?, grantStage: Int) {}

    override fun onStageFinish() {}

    override fun onStageStart() {}

    override fun onStageToggled(status: Boolean) {}
}
