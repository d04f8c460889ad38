/*
 * Receives callbacks from a remote boost process through a binder stub. On an event it stops the
 * boost, reports the event text as a failure and passes it to the holder's listener. On boost data
 * it records success, forwards the data and then starts three IPv6 speed tests.
 */
package app.boost4

import android.os.ParcelFileDescriptor

import com.sybetro.model.BoostConfig
import com.sybetro.model.BoostResult
import com.sybetro.process.OnRemoteBoostListener
import com.sybetro.process.BoostListenerHolder
import com.sybetro.process.CloseListenerClient
import com.sybetro.process.model.BoostData

import app.ipv6.startIp6SpeedTest
import report.BoostFailureReporter

class BoostProcessCallback(
        private val config: BoostConfig,
        private val listener: BoostController,
        private val result: BoostResult
) : OnRemoteBoostListener.Stub() {
    override fun getDescriptor(): ParcelFileDescriptor? = null
    override fun notifyEvent(itemId: Int, errorText: String?) {
        val c = config
        val id = c.gameId
        val handle = CloseListenerClient.instance
        listener.stopBoost(id, handle)
        // Both the global config and its multi-tunnel flag are read with !!, so this throws if the
        // global config is still null when the event arrives.
        BoostFailureReporter.report(c.gameId.remoteId, GlobalConfigHolder.config!!.multiTunnelEnabled(c.gameId, c.dualChannelFreeLimit), result.code, errorText)
        BoostListenerHolder.instance?.dispatchEvent(itemId, errorText)
    }

    override fun onBoostData(data: BoostData) {
        GlobalConfigHolder.config!!.handleBoostSucceedInBoostProcess(data.gid, config.enableQoS, config.boostIconState)
        (BoostListenerHolder.instance?.service as OnRemoteBoostListener?)?.onBoostData(data)
        // These start only after success is recorded and the data is forwarded.
        startIp6SpeedTest(1)
        startIp6SpeedTest(2)
        startIp6SpeedTest(3)
    }
}
