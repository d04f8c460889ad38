package app.serialization2

import kotlinx.serialization.SerializationException

/**
 * [SerializationException] that carries the list of [missingFields].
 */
public class MissingFieldsException(
    @JvmField public val missingFields: ArrayList<String>,
    message: String?,
    cause: MissingFieldsException?
) : SerializationException(message, cause) {
}
