/*
 * Resolve the concrete serializer for a polymorphic value, by class name when decoding and by the
 * value itself when encoding. When none is found they throw through throwSubtypeNotRegistered and
 * never return null.
 */
package app.serialization2

import app.serialization.core.AbstractPolymorphicSerializer
import app.serialization.core.throwSubtypeNotRegistered
import app.serialization3.CompositeDecoder
import app.serialization3.Encoder

/**
 * klassName may be null; it is passed to both the lookup and the error unchanged.
 */
internal fun <T : Any> AbstractPolymorphicSerializer<T>.findPolymorphicDecoder(
    decoder: CompositeDecoder,
    klassName: String?
): DeserializationStrategy<T> =
    findPolymorphicSerializerOrNull(decoder, klassName) ?: throwSubtypeNotRegistered(
        klassName,
        baseClass
    )

/**
 * simpleName is null for anonymous classes, so the error message falls back to the class's
 * toString.
 */
internal fun <T : Any> AbstractPolymorphicSerializer<T>.findPolymorphicEncoder(
    encoder: Encoder,
    value: T
): SerializationStrategy<T> =
    findPolymorphicSerializerOrNull(encoder, value) ?: throwSubtypeNotRegistered(
        value::class.simpleName ?: value::class.toString(),
        baseClass
    )
