/*
 * Sends rating dialog click Breadcrumbs through EventLogger, each carrying the click type and the
 * preselection count.
 */
package app.analytics

import app.analytics2.Breadcrumb
import app.analytics2.EventLogger

object ScoreTracker {


    /**
     * The count is sent under the key preselection_dialog_count.
     */
    @JvmStatic
    fun sendRatingPreselectionClick(ratingPreselectionCount: Int, type: String) {
        EventLogger.trackEvent(
            Breadcrumb(
                "rating_preselection_dialog_click_app",
                arrayOf(
                    "type" to type,
                    "preselection_dialog_count" to ratingPreselectionCount
                ),
                enabled = true
            )
        )
    }

    /**
     * Uses the same key, preselection_dialog_count, as the preselection click, although this event
     * is for the feedback dialog.
     */
    @JvmStatic
    fun sendRatingFeedbackClick(ratingPreselectionCount: Int, type: String) {
        EventLogger.trackEvent(
            Breadcrumb(
                "rating_feedback_dialog_click_app",
                arrayOf(
                    "type" to type,
                    "preselection_dialog_count" to ratingPreselectionCount
                ),
                enabled = true
            )
        )
    }
}
