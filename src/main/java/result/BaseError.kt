package result

import app.config2.ResultCode

/**
 * Failed ROM SDK result: the result code and a message.
 */
open class BaseError(code: ResultCode, @JvmField val message: String) : BaseResult2(code) {
    /**
     * Exposes the base class's config under the name code.
     */
    val code: ResultCode
        get() = config
}
