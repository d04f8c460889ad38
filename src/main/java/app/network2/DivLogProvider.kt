/*
 * Holds one lazily created DivLogger, an AppLogger tagged "DivLog" whose dirName is "divider",
 * along with an enabled flag.
 */
package app.network2

import app.feedback4.AppLogger

object DivLogProvider {

    var enabled: Boolean = false

    val divLogger: DivLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DivLogger() }
    class DivLogger : AppLogger("DivLog") {
        override val dirName: String get() = "divider"

    }

}
