package app.measurement

import android.os.Bundle

/**
 * The measurement service side that takes logged events.
 */
interface ServiceHolder {
    fun logEventInternal(origin: String, name: String, bundle: Bundle?, b1: Boolean, b2: Boolean, timestamp: Long)
}
