package zenviro


/**
 * Holds the log callback and throwable handler, and forwards log messages to the callback.
 */
object LogDispatcher {

    /**
     * While null, every message is dropped; nothing is buffered for a sink assigned later.
     */
    @JvmField
    var sink: ((Int, String) -> Unit)? = null
    @JvmField
    var handler: ((Throwable) -> Unit)? = null

    /**
     * Dispatches a log message based on level. Level values follow Android Log conventions:
     * 2=VERBOSE, 3=DEBUG, 4=INFO, 5=WARN, 6=ERROR; any other level is dropped.
     */
    fun log(level: Int, msg: String) {
        // Levels outside 2..6 never reach the sink, so a message logged at 7 or 1 is silently lost
        // even when a sink is set.
        when (level) {
            2 /* VERBOSE */ -> sink?.invoke(2, msg)
            3 /* DEBUG */ -> sink?.invoke(3, msg)
            4 /* INFO */ -> sink?.invoke(4, msg)
            5 /* WARN */ -> sink?.invoke(5, msg)
            6 /* ERROR */ -> sink?.invoke(6, msg)
            else -> {}
        }
    }

}
