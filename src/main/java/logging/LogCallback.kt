package logging

/** The log forwarder a feedback log config may carry (FeedbackLogConfig.logCallback). */
typealias LogCallback = forward.LogForwarder
