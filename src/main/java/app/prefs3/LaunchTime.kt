package app.prefs3

import android.os.SystemClock
import java.util.EnumMap

/** When the boost process reached each start stage (elapsed realtime, ms). */
object LaunchTime {
    enum class Stage {
        MAIN_LINK_LOGIN,
        START_DIVIDER,
    }

    private val times = EnumMap<Stage, Long>(Stage::class.java)

    @JvmStatic
    fun setTime(stage: Stage) {
        synchronized(times) {
            times[stage] = SystemClock.elapsedRealtime()
        }
    }
}
