/*
 * Wraps a BoostListener so that boost results update shared state before the delegate sees them.
 * An error tears down the current BoostSession and restores the state read when this handler was
 * built, and a success sets BOOSTED. Every result is then forwarded to the delegate.
 */
package app.boost2

import app.boost3.isVpnRunning
import app.feedback.Logger
import result.BaseError
import result.BaseResult2
import result.BoostSuccess
import listeners.BoostListener
import app.prefs3.MainThreadRunner

class BoostResultHandler(private val delegate: BoostListener) : BoostListener() {
    /**
     * Read only once, at construction, so an error restores this value and not the state in effect
     * when the error arrives.
     */
    private val previousState = AppContext.state.value

    override fun shouldInterrupt(force: Boolean): Boolean = delegate.shouldInterrupt(force)

    override fun forwardCallback(callback: VpnPermissionRequest) = delegate.forwardCallback(callback)

    override fun onResult(result: BaseResult2) {
        when (result) {
            is BaseError -> {
                AppContext.state.value = previousState

                BoostSession.instance?.let { session ->
                    for (task in session.ipv4Tasks) {
                        task.stop()
                    }

                    for (task in session.ipv6Tasks) {
                        task.stop()
                    }

                    // Removes the runnable that selectRoutingNodes posts with a 10-second delay,
                    // so it does not run after the error.
                    session.handler?.let { MainThreadRunner.mainHandler.removeCallbacks(it) }

                    // selectRoutingNodes sets speedTestTask just before it registers the
                    // controller, so a non-null task means there is a registration to undo.
                    if (session.speedTestTask != null) {
                        BoostProcessProxy.unregisterBoostProcessController()
                    }

                    Logger.info("BOOST", "Ending boost: ${session.game.name}")

                    if (isVpnRunning()) {
                        app.boost3.stopBoost(session.game.getGameId(), session.game.name, null)
                    }

                    if (session.game.gid == BoostSession.instance?.game?.gid) {
                        BoostSession.instance = null
                    }
                }

                BoostSession.instance = null
            }

            is BoostSuccess -> {
                AppContext.state.value = InitState.BOOSTED
            }
        }

        delegate.onResult(result)
    }
}
