package forward

import app.analytics2.Breadcrumb

/** Receives every event-log entry (app.feedback.EventLogger.client). */
interface LogForwarder {
    /**
     * With LogSettings.callbackEnabled on, entries reach only this forwarder and are not written
     * locally.
     */
    fun onLog(log: Breadcrumb)
}
