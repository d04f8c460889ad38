/*
 * Error result that adds an optional, nullable detail string to BaseError's code and message.
 */
package result

import app.config2.ResultCode

class ErrorWithDetail(
    code: ResultCode,
    message: String,
    val detail: String?
) : BaseError(code, message)
