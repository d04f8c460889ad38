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
}
