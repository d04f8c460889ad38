/*
 * Successful result carrying two FeedbackClientConfig values, one held as finalInfo and one as
 * directInfo.
 */
package app.config2

import app.bypass.dao.FeedbackClientConfig

class SuccessResult(finalInfo: FeedbackClientConfig, directInfo: FeedbackClientConfig) : result.BaseResult2(ResultCode.SUCCESS) {
    val finalInfo: FeedbackClientConfig = finalInfo
    val directInfo: FeedbackClientConfig = directInfo
}
