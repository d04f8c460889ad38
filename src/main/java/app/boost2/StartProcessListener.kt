package app.boost2

import app.acc.AccStatusListener
import app.boost.core2.BoostTaskFactory
import app.callback.ResultCallback
import app.feedback.ActionThunk
import app.process.ProcessListener
import app.result.RomFailureResult
import app.result.RomResult
import app.result.RomSuccess
import com.quameza.romsdk.RomSdkKit
import com.sybetro.process.BoostSession
import com.sybetro.process.ProcessController
import com.google.android.play.core.integrity.m_2

/**
 * Handles the init result: notifies the pending listeners or starts the boost process.
 */
class StartProcessListener : ResultCallback {
    override fun onResult( result: RomResult) {
        when (result) {
            is RomSuccess -> {
                // Delivers the result to every pending listener and clears the list in the same
                // synchronized block, so none is notified twice by this callback.
                synchronized(this) {
                    SdkState.state.value = SubscriptionState.UNINITIALIZED
                    val iterator = RomSdkKit.pendingListeners
                    for (callback in iterator) {
                        callback.onResult(result)
                    }
                    RomSdkKit.pendingListeners.clear()
                }
            }
            is RomFailureResult -> {
                // On failure the boost process is started instead; the listener, handler and proxy
                // are wired before the start task runs so the process reports to them.
                val callback = AccStatusListener(2, result)
                val pendingBoostCallback = ProcessListener(3, callback)

                val config = ProcessController.Instance.get()
                val state = config
                state.listener = pendingBoostCallback

                BoostSession.handler = m_2(13)

                val proxy = BoostProcessProxy.instance
                val callback1 = ProcessCallbackStub()
                BoostProcessProxy.listeners.add(callback1)
                BoostSession.listener = proxy

                // Starts the process through the process controller.
                val thunk = ActionThunk(6, ProcessController.Instance.get())
                // The task runs asynchronously through BoostTaskFactory under the name
                // "start_process".
                BoostTaskFactory.runTask("start_process", thunk, 23)
            }
        }
    }
}
