package app.subscription

import app.feedback.ActionThunk
import app.feedback4.AppLogger
import app.serialization2.Serializer
import app.serialization4.SerializerConfig
import kotlin.reflect.KClass

/**
 * kind 0 logs a purchase failure, with p1 as the Int code and p2 as the String message. kind 1
 * builds a serializer for KClass p1 from list p2. Any other kind returns Unit.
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
            1 -> {
                val targetType = p1 as KClass<*>
                val sourceObj = p2 as List<*>
                val encoded = Serializer.serializersForTypes(
                    SerializerConfig.instance,
                    sourceObj,
                    true
                )

                // Throws NullPointerException if no serializers were produced.
                val t = encoded!!

                return Serializer.serializerForClass(
                    targetType,
                    t,
                    ActionThunk(2, sourceObj)
                )
            }
        }
        return Unit
    }
}
