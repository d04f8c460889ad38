package app.analytics3

import android.util.Log

/**
 * Settings of the FCount event client: its log level (an android.util.Log priority; debug output at
 * DEBUG and below) and the handler that receives errors thrown in its coroutines.
 */
object FCountClient {
    @JvmField
    var logLevel: Int = Log.INFO

    @JvmField
    var errorHandler: ErrorHandler? = null

    /** Name of this process's client instance (fcount_<process>). */
    @JvmField
    var instanceName: String = ""

    /** The signed-in user's id; each user gets a database of its own. */
    @JvmField
    var userId: String? = null
}
