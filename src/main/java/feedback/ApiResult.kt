package feedback

import org.json.JSONObject

/** The answer ApiDispatcher gives a feedback page's JS call; its JSON text is the prompt's return value. */
class ApiResult(val code: Int, val message: String) {
    /**
     * OK gives {"code":200,"message":"OK"}. JSONObject escapes any quotes in message.
     */
    override fun toString(): String = JSONObject().put("code", code).put("message", message).toString()

    companion object {
        // Shared instances; both fields are read-only.
        @JvmField
        val OK = ApiResult(200, "OK")

        @JvmField
        val INVALID_PARAMS = ApiResult(400, "Invalid Params")

        @JvmField
        val NOT_FOUND = ApiResult(404, "Not Found")
    }
}
