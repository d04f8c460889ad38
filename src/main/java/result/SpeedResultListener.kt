package result

import app.model.CurvePair

/** Receives the curve speed test of a running boost (set as NetStatSink.speedResultListener). */
fun interface SpeedResultListener {
    /**
     * A fun interface, so a Kotlin lambda can be passed where a listener is expected.
     */
    fun onResult(pair: CurvePair)
}
