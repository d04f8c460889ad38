package httpdns

import app.measurement.CommonUtils

/**
 * Forwards messages under the "HttpDns" tag at info, warning or error level, dropping them
 * whenever CommonUtils.sharedDispatcher is null.
 */
object HttpDnsLogger {
    fun logInfo(msg: String) {
        CommonUtils.sharedDispatcher?.info("HttpDns", msg)
    }

    fun logWarning(msg: String) {
        CommonUtils.sharedDispatcher?.warning("HttpDns", msg)
    }

    fun logError(msg: String) {
        CommonUtils.sharedDispatcher?.error("HttpDns", msg)
    }
}
