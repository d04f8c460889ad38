package app.boost2

import app.boost3.BoostControl
import app.feedback.Logger
import result.BaseError
import result.BaseResult2
import result.BoostSuccess
import app.subscription.ResultHandler

internal class BoostResultHandler(private val delegate: ResultHandler) : ResultHandler {
    /**
     * Captured once at construction, so an error restores the state from before this boost began,
     * not the state at the time of the error.
     */
    private val previousState = AppContext.state.value

    override fun keep(kept: Boolean): Boolean = delegate.keep(kept)

    override fun setCallback(listener: Callback) = delegate.setCallback(listener)

    override fun onResult(result: BaseResult2) {
        when (result) {
            is BaseError -> {
                AppContext.state.value = previousState

                // An error tears down the active session: it stops every probe task, cancels the
                // pending timeout and drops the process controller.
                BoostSession.instance?.let { session ->
                    for (task in session.ipv4Tasks) {
                        task.stop()
                    }

                    for (task in session.ipv6Tasks) {
                        task.stop()
                    }

                    session.handler?.let { MainThread.handler.removeCallbacks(it) }

                    if (session.speedTestTask != null) {
                        BoostProcessProxy.unregisterBoostProcessController()
                    }

                    Logger.info("BOOST", "Ending boost: ${session.game.name}")

                    if (BoostControl.isVpnRunning()) {
                        app.boost3.stopBoost(session.game.getGameId(), session.game.name, null)
                    }

                    // This check can only clear the same session; the unconditional reset below
                    // clears the instance in every error case anyway.
                    if (session.game.gid == BoostSession.instance?.game?.gid) {
                        BoostSession.instance = null
                    }
                }

                BoostSession.instance = null
            }

            is BoostSuccess -> {
                AppContext.state.value = GuideHostFragment.BOOSTED
            }
        }

        // The delegate is notified only after the shared state and session are settled.
        delegate.onResult(result)
    }
}
