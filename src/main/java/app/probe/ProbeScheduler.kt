package app.probe

import android.os.Handler
import android.os.HandlerThread

/** The thread on which the speed test posts its delayed work (the early-stop tail wait). */
object ProbeScheduler {
    @JvmStatic
    val handler: Handler by lazy {
        val thread = HandlerThread("SpeedometerScheduler")
        thread.start()
        Handler(thread.looper)
    }
}
