/*
 * Collects the VPN service's state flow for as long as the calling coroutine runs, handling each
 * state in order. Process states are logged at debug level and three of them trigger service
 * actions; error states are only logged at info level. All other process states are ignored.
 */
package app.vpn.boost

import kotlinx.coroutines.flow.FlowCollector
import com.sybetro.model.State
import com.sybetro.model.VpnErrorState
import com.sybetro.model.VpnProcessState
import com.sybetro.model.VpnState
import com.sybetro.service.DividerVpnService
import app.feedback.Logger
import app.boost3.RouteManager

object ObserveVpnStateCoroutine {
    suspend fun observe(service: DividerVpnService) {
        service.stateStore.stateFlow.collect(VpnStateCollector(service))
    }

    private class VpnStateCollector(private val service: DividerVpnService) : FlowCollector<VpnState> {
        override suspend fun emit(value: VpnState) {
            when (value) {
                is VpnProcessState -> {
                    Logger.debug("CORE", ">>>>> boost state: ${value.state} <<<<<")
                    when (value.state) {
                        State.MAIN_LINK_RECONNECT -> service.reconnectMainLink()
                        State.MAIN_LINK_SUCCEED -> service.onMainLinkSucceed()
                        // The boost starts only when the route manager, its proxy, the boost rules
                        // and the gid are all present; otherwise this state is ignored.
                        State.BOOST_SUCCEED -> RouteManager.instance?.proxy?.boostRules?.gid?.let { service.startBoost(it) }
                        else -> {}
                    }
                }
                is VpnErrorState -> {
                    Logger.info("CORE", ">>>>> boost state: ${value.state} <<<<<")
                }
            }
        }
    }
}
