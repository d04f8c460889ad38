/*
 * Builds the descriptor for polymorphic values of baseClass lazily. RemotePrefsFactory branch 0
 * creates it on first access, and PositiveAction branch 0 adds a string `type` element and a
 * contextual `value` element, then copies serializersModule into the descriptor's annotations.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serialization2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.AbstractPolymorphicSerializer
import kotlin.reflect.KClass

/**
 * Serializer for polymorphic values of [baseClass].
 *
 * Its descriptor holds two elements, `type` and `value`.
 */
public class PolymorphicSerializer<T : Any>(override val baseClass: KClass<T>) :
    AbstractPolymorphicSerializer<T>() {
    /**
     * PositiveAction branch 0 assigns this list as the descriptor's annotations, so it must be set
     * before descriptor is first read.
     */
    public val serializersModule :List<Annotation> =emptyList()
    /**
     * PUBLICATION lets racing threads each build a descriptor, but only the first one stored is
     * ever returned.
     */
    private val descriptorLazy: Lazy<Any?> =
        lazy(
            LazyThreadSafetyMode.PUBLICATION,
            RemotePrefsFactory(
                0,
                this
            )
        )

    /**
     * The lazy is typed Any?, so the cast restores the type; the first read triggers the build.
     */
    public override val descriptor: SerialDescriptor
        get() = descriptorLazy.value as SerialDescriptor

    /**
     * Reports the library's class name together with the base class.
     */
    public override fun toString(): String =
        "kotlinx.serialization.PolymorphicSerializer(baseClass: $baseClass)"
}
