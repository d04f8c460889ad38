package app.boost4

import android.os.ParcelFileDescriptor

import com.sybetro.model.BoostConfig
import com.sybetro.model.BoostResult
import com.sybetro.process.OnRemoteBoostListener
import com.sybetro.process.OnRemoteBoostListenerHolder
import com.sybetro.process.StartFailedReason
import com.sybetro.process.model.BoostData

import app.ipv6.startIp6SpeedTest
import report.BoostFailureReporter

class BoostProcessCallback(
        private val config: BoostConfig,
        private val listener: BoostController,
        private val result: BoostResult
) : OnRemoteBoostListener.Stub() {
    override fun getTunnelFileDescriptor(): ParcelFileDescriptor? = null
    /**
     * The boost is stopped before the failure is reported and the remote listener is told.
     */
    override fun onFailed(itemId: Int, errorText: String?) {
        val c = config
        val id = c.gameId
        val handle = StartFailedReason
        listener.stopBoost(id, handle)
        // The failure report carries the result code and error text, plus whether multi-tunnel was
        // enabled for this game.
        BoostFailureReporter.report(c.gameId.remoteId, GlobalConfigHolder.config!!.multiTunnelEnabled(c.gameId, c.dualChannelFreeLimit), result.code, errorText)
        OnRemoteBoostListenerHolder.instance?.onFailed(itemId, errorText)
    }

    /**
     * Success is recorded locally and relayed to the remote listener before the IPv6 speed tests
     * start.
     */
    override fun onSuccess(data: BoostData) {
        GlobalConfigHolder.config!!.handleBoostSucceedInBoostProcess(data.gameId, config.enableQoS, config.boostIconState)
        OnRemoteBoostListenerHolder.instance?.onSuccess(data)
        // Three IPv6 speed tests are started, with arguments 1, 2 and 3.
        startIp6SpeedTest(1)
        startIp6SpeedTest(2)
        startIp6SpeedTest(3)
    }
}
