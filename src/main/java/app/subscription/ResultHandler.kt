package app.subscription

import app.feedback4.AppLogger

/**
 * kind 0 logs a purchase failure, with p1 as the Int code and p2 as the String message. Any other
 * kind returns Unit.
 */
class ResultHandler(
    private val kind: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val code = p1 as Int
                val message = p2 as String
                AppLogger.Logger.info("PAY", "record purchase failed, code = $code, msg = $message")
            }
        }
        return Unit
    }
}
