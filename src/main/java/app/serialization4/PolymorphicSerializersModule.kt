package app.serialization4

import app.serialization2.DeserializerRef
import app.serialization2.EncoderRef
import app.serialization2.ReactiveSource
import kotlin.collections.A_2
import kotlin.reflect.KClass

/**
 * An implementation of [PolymorphicModuleBase] that holds the contextual and polymorphic serializer registries.
 */
public class PolymorphicSerializersModule(
    @JvmField val class2ContextualFactory: A_2,
    @JvmField val polyBase2Serializers: A_2,
    @JvmField val polyBase2DefaultSerializerProvider: A_2,
    @JvmField val polyBase2NamedSerializers: A_2,
    @JvmField val polyBase2DefaultDeserializerProvider: A_2
) : PolymorphicModuleBase() {

    // No contextual serializer is resolved here; the result is always null.
    fun <T : Any> getContextualSerializer(
        forClass: KClass<T>,
        typeArgumentsSerializers: List<ReactiveSource<*>>
    ): ReactiveSource<T>? {

        return null
    }

    /**
     * Both branches return null, so this always returns null, whether or not value is an instance
     * of baseClass.
     */
    override fun <T : Any> findEncoderSerializer(
        baseClass: KClass<in T>,
        value: T
    ): EncoderRef<T>? {
        if (!baseClass.isInstance(value)) return null
        // No serializer is registered for the value's class.
        return null
    }

    /**
     * Every call returns null, for any name, including a null name, and any base class.
     */
    @Suppress("RedundantNullableReturnType")
    override fun findDeserializerByName(
        serializedClassName: String?,
        baseClass: KClass<*>
    ): DeserializerRef? {
        return null
    }
}
