/*
 * Forwards boost state changes from the controller's state flow to the boost-process stage
 * listener, mapping a handful of states to stage callbacks. observeState suspends for as long as
 * the collection runs, and StateCollector handles each emitted value in order.
 */
package app.boost4

import app.ipc.BoostStageListener
import app.ipc.BoostStageListenerResolver
import com.sybetro.model.State
import com.sybetro.model.VpnState
import kotlinx.coroutines.flow.FlowCollector

suspend fun observeState(controller: BoostController, listenerHolder: BoostStageListenerResolver) {
    controller.stateFlow.collect(StateCollector(listenerHolder))
}

private class StateCollector(
    private val listenerHolder: BoostStageListenerResolver
) : FlowCollector<VpnState> {
    /**
     * Main link success and error map to onStageToggled(true) and onStageToggled(false), main link
     * connect to onStageFinish, START_DIVIDER to onStageStart, and BOOST_SUCCEED to onStageCancel;
     * every other state is ignored. Each remote call catches its own exception, so a failed
     * callback does not end collection of later states.
     */
    override suspend fun emit(value: VpnState) {
        val state = value.state
        if (state == State.MAIN_LINK_SUCCEED) {
            try {
                val listener = listenerHolder.service as BoostStageListener?
                listener?.onStageToggled(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (value.state == State.MAIN_LINK_CONNECT) {
            try {
                val listener = listenerHolder.service as BoostStageListener?
                listener?.onStageFinish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (value.state == State.MAIN_LINK_ERROR) {
            try {
                val listener = listenerHolder.service as BoostStageListener?
                listener?.onStageToggled(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (value.state == State.START_DIVIDER) {
            try {
                val listener = listenerHolder.service as BoostStageListener?
                listener?.onStageStart()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (value.state == State.BOOST_SUCCEED) {
            try {
                val listener = listenerHolder.service as BoostStageListener?
                listener?.onStageCancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
