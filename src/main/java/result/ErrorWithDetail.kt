package result

import code.ResultCode

/**
 * Extends BaseError with an optional detail string; detail may be null.
 */
class ErrorWithDetail(
    code: ResultCode,
    message: String,
    val detail: String?
) : BaseError(code, message)
