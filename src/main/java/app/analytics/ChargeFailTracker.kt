package app.analytics

import app.analytics2.Breadcrumb
import app.analytics2.EventLogger

/**
 * Events of the charge-fail dialog that follows a failed Play payment: shown, the external payment
 * button and the feedback button. isDiscount tells the discount page from the subscription page.
 */
object ChargeFailTracker {
    @JvmStatic
    fun trackChargeFailShown(isDiscount: Boolean) {
        EventLogger.trackEvent(Breadcrumb("charge_fail_dialog_expose_app", arrayOf("is_discount" to isDiscount), true))
    }

    @JvmStatic
    fun trackExternalPaymentClick(isDiscount: Boolean) {
        // Shares its event name with trackFeedbackClick; only the button value, external_payment
        // or feedback, tells the two clicks apart.
        EventLogger.trackEvent(
            Breadcrumb("charge_fail_dialog_click_app", arrayOf("button" to "external_payment", "is_discount" to isDiscount), true)
        )
    }

    @JvmStatic
    fun trackFeedbackClick(isDiscount: Boolean) {
        EventLogger.trackEvent(
            Breadcrumb("charge_fail_dialog_click_app", arrayOf("button" to "feedback", "is_discount" to isDiscount), true)
        )
    }
}
