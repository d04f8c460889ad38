/*
 * Holds process-wide feedback settings and callbacks that other feedback code reads directly. Its
 * lateinit fields throw if read before they are assigned, so setup must come first. Whether this
 * is the boost process is computed on the first isBoostProcess call and reused afterwards.
 */
package app.feedback

import app.subscription2.GuideHostFragment
import app.boost2.ActionHandler
import app.boost2.ThrowableHandler

object FeedbackConfigHolder {
    var debugMode: Boolean = false

    lateinit var feedbackLogConfig: FeedbackLogConfig

    var exceptionHandler: ThrowableHandler? = null
    lateinit var getSign: ActionHandler
    var sdkConfig: GuideHostFragment? = null
    lateinit var boostProcessProviderClassName: String
    /**
     * Needs boostProcessProviderClassName set before first access. The default lazy mode is
     * synchronized, so the check runs once per process.
     */
    val boostProcessCheck: Lazy<Any> = lazy(ConfigSupplier(0))

    lateinit var eventLogConfig: EventLogConfig

    lateinit var proxyConfig: () -> java.net.Proxy?

    /** Set by RomSdkKit.setApplicationContext before the other fields. */
    var initialized: Boolean = false

    lateinit var canUpload: () -> Boolean
    fun isBoostProcess(): Boolean = boostProcessCheck.value as Boolean
    fun reportError(e: Throwable) {
        // When no exceptionHandler is set, the error is dropped.
        exceptionHandler?.invoke(e)
    }
}
