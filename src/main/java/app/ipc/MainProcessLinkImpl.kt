/*
 * Main-process side of the link. It is a stub registered under the link descriptor, and each
 * incoming callback forwards to GlobalConfigHolder.config. That config must be set before any call
 * arrives, or the !! throws NullPointerException.
 */
package app.ipc

import app.boost4.GlobalConfigHolder
import com.sybetro.model.IPGeoInfo
import com.sybetro.model.TProxyTrafficIdentifyResult2
import com.sybetro.task.Acc6EchoResult

class MainProcessLinkImpl : MainProcessCallback.MainProcessStub() {
    init {
        // Attaching the descriptor lets queryLocalInterface hand this object back directly to
        // callers in the same process.
        attachInterface(this, "com.sybetro.process.MainProcessLink")
    }

    override fun onEchoResult(result: Acc6EchoResult) {
        GlobalConfigHolder.config!!.handleIp6NetworkChanged(result)
    }

    override fun onConnected() {
        GlobalConfigHolder.config!!.handleInstantDropResult()
    }

    override fun onTrafficIdentified(
        result: TProxyTrafficIdentifyResult2,
        info: IPGeoInfo?,
        networkType: String?
    ) {
        // Geo info and the sni string may come null: the stub reads absent ones as null.
        GlobalConfigHolder.config!!.onTProxyTrafficIdentified(
            result,
            info,networkType
        )
    }

    override fun onPing() {
        GlobalConfigHolder.config!!.handleResetTrigger()
    }

    companion object {
        /**
         * A single stub per process, created on first access while holding a lock.
         */
        val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MainProcessLinkImpl() }
    }
}
