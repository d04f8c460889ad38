package app.dispatch

/**
 * Log sink of the HTTP/DNS stack (CommonUtils.sharedDispatcher, ProxyDnsUtils' logger): each line goes
 * out with a tag; with no sink set the lines are dropped. Listener/Request let a listener pass a
 * queued request on.
 */
interface Dispatcher {
    fun debug(tag: String, text: String)

    fun info(tag: String, text: String)

    fun warn(tag: String, text: String)

    /**
     * An alias with a default body, so implementers need only provide warn.
     */
    fun warning(tag: String, text: String) = warn(tag, text)

    fun error(tag: String, text: String)

    interface Request {
        fun proceed()
    }

    interface Listener {
        /**
         * Either argument may be null, so implementations must check before use.
         */
        fun runCallback(request: Request?, dispatcher: Dispatcher?)
    }
}
