package app.measurement

import android.os.Bundle

/**
 * Receives an event the measurement client logs.
 */
interface MeasurementListener {
    fun logEvent(packageName: String?, event: String?, bundle: Bundle?)
}
