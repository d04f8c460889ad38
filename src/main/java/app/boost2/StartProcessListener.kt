package app.boost2

import app.boost.core2.DnsConfigHolder
import result.ResultListener
import app.feedback.Logger
import boost.process.MultiHolder
import result.BaseError
import result.BaseResult2
import app.config2.RomPageResult
import com.quameza.romsdk.RomSdkKit
import com.sybetro.process.BoostSession
import com.sybetro.process.ProcessController

/**
 * Handles the init result: notifies the pending listeners or starts the boost process.
 */
class StartProcessListener : ResultListener {
    override fun onResult( result: BaseResult2) {
        when (result) {
            is BaseError -> {
                // Delivers the result to every pending listener and clears the list in the same
                // synchronized block, so none is notified twice by this callback.
                synchronized(this) {
                    AppContext.state.value = InitState.INITIALIZED
                    val iterator = RomSdkKit.pendingListeners
                    for (callback in iterator) {
                        callback.onResult(result)
                    }
                    RomSdkKit.pendingListeners.clear()
                }
            }
            is RomPageResult -> {
                // On success the boost process is started first; the listener, handler and proxy
                // are wired before the start task runs, and the listener hands the result on once it is up.
                val pendingBoostCallback = MultiHolder(3, result)

                val config = ProcessController.Instance.get()
                val state = config
                state.listener = pendingBoostCallback

                // Main-process close handler: the boost ended, so the SDK is back to initialized
                // with no game selected.
                BoostSession.integrityManager = { _, code, gid ->
                    Logger.info("BOOST", "boost closed: code = $code, gid = $gid")
                    AppContext.state.value = InitState.INITIALIZED
                    GameCache.selectedGame = null
                }

                val proxy = BoostProcessProxy
                val callback1 = ProcessCallbackStub()
                BoostProcessProxy.listeners.add(callback1)
                BoostSession.nodeCallback = proxy

                // Starts the process through the process controller.
                // The task runs asynchronously on its own thread under the name "start_process".
                DnsConfigHolder.startThread("start_process", { ProcessController.Instance.get().bind() }, 23)
            }
        }
    }
}
