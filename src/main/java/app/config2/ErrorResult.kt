/*
 * Result carrying a message, always tagged with the state-error code.
 */
package app.config2

class ErrorResult(message: String) : result.BaseResult2(ResultCode.ERR_STATE_ERROR) {
    val message: String = message
}
