package app.rx

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

// Returns this serializer when its descriptor is nullable, otherwise its nullable wrapper.
@Suppress("UNCHECKED_CAST")
fun <T> KSerializer<T>.wrapIfNeeded(): KSerializer<T> = if (descriptor.isNullable) this else (this as KSerializer<Any>).nullable as KSerializer<T>

/**
 * Reading the String serializer only for its side effect, which forces that class to load and initialize.
 */
fun String.Companion.loadDefault() {
    String.serializer()
}
