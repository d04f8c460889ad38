package api

/** Ping result when no ping could be started; message says why. */
class PingError(val message: String) : PingResult()
