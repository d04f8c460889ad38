package app.feedback

import android.util.Log
import app.feedback4.AppLogger

/**
 * The app's log calls: Logger.info(type, message) and the like, by level. Info, warning and error
 * lines go to the app's log files (AppLogger), the others to logcat under the given type.
 */
object Logger {

    /** Kind of feedback log file: the app's own log (op-...) or the boost process's (op-boost-...). */
    enum class LogType { APP, BOOST }

    /**
     * Info, warning and error lines reach the log files through AppLogger. The single-letter and
     * other alias methods only forward to these.
     */
    @JvmStatic
    fun info(type: String, log: String) {
        AppLogger.Logger.info(type, log)
    }

    @JvmStatic
    fun i(type: String, log: String) = info(type, log)

    @JvmStatic
    fun log(type: String, log: String) = info(type, log)

    @JvmStatic
    fun write(type: String, log: String) = info(type, log)

    @JvmStatic
    fun error(type: String, log: String) {
        AppLogger.Logger.error(type, log)
    }

    @JvmStatic
    fun e(type: String, log: String) = error(type, log)

    @JvmStatic
    fun logError(type: String, log: String) = error(type, log)

    @JvmStatic
    fun warn(type: String, log: String) {
        // warn maps to AppLogger's warning level.
        AppLogger.Logger.warning(type, log)
    }

    @JvmStatic
    fun w(type: String, log: String) = warn(type, log)

    @JvmStatic
    fun warning(type: String, log: String) = warn(type, log)

    @JvmStatic
    fun logWarning(type: String, log: String) = warn(type, log)

    @JvmStatic
    fun debug(type: String, log: String) {
        // debug and verbose go only to logcat under the given type as tag. They never reach the
        // log files.
        Log.d(type, log)
    }

    @JvmStatic
    fun d(type: String, log: String) = debug(type, log)

    @JvmStatic
    fun verbose(type: String, log: String) {
        Log.v(type, log)
    }
}
