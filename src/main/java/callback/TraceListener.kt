package callback

/** Receives the end of a TraceRoute run: completion then finish, or an error. */
interface TraceListener {
    fun onTraceComplete()
    fun onFinish()
    fun onError()
}
