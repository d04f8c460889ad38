/*
 * Logs FCount client errors through AppLogger under the "FCountEvent" tag, keeping only the
 * throwable's toString.
 */
package app.analytics2

import app.analytics3.ErrorHandler
import app.feedback4.AppLogger

class FCountErrorHandler : ErrorHandler {
    override fun onError(e: Throwable) {
        AppLogger.Logger.error("FCountEvent", e.toString())
    }
}
