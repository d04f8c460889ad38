package app.network3

/**
 * Result of setting up the Cronet network stack: a result code (0 ready; 1 turned off by the config
 * switch; 10 a setup already running; others from the engine setup).
 */
interface NetworkCallback {
    fun onResult(code: Int)
}
