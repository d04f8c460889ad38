package app.config2

/**
 * Both feedback configs travel under a fixed SUCCESS code.
 */
class SuccessResult(finalInfo: FeedbackClientConfig, directInfo: FeedbackClientConfig) : EventConfig(ResultCode.SUCCESS) {
    val finalInfo: FeedbackClientConfig = finalInfo
    val directInfo: FeedbackClientConfig = directInfo
}
