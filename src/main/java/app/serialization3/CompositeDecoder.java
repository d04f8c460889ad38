/*
 * Declares element-by-element reading of a structured value. Each typed read takes a descriptor
 * plus an element index, decodeElementIndex picks the next index, endStructure closes the
 * structure, and nested values go through a deserializer with an optional previous value.
 */
package app.serialization3;

import U8.a_2;

import W8.f_2;

import Y8.E0_2;

import app.serialization4.b_2;

import org.jetbrains.annotations.NotNull;

public interface CompositeDecoder {

    public static final class DefaultImpls {
        /**
         * Passes null as the previous value, so callers need not supply one.
         */
        public static Object decodeSerializableElement$default(CompositeDecoder compositeDecoder, f_2 descriptor, int index, a_2 deserializer) {
            return compositeDecoder.decodeSerializableElement(descriptor, index, deserializer, null);
        }
    }

    boolean decodeBooleanElement(@NotNull E0_2 descriptor, int index);

    byte decodeByteElement(@NotNull E0_2 descriptor, int index);

    char decodeCharElement(@NotNull E0_2 descriptor, int index);

    double decodeDoubleElement(@NotNull E0_2 descriptor, int index);

    int decodeElementIndex(@NotNull f_2 descriptor);

    float decodeFloatElement(@NotNull E0_2 descriptor, int index);

    /**
     * Returns a Decoder for a single inline element rather than a value.
     */
    @NotNull
    Decoder decodeInlineElement(@NotNull E0_2 descriptor, int index);

    int decodeIntElement(@NotNull E0_2 descriptor, int index);

    long decodeLongElement(@NotNull E0_2 descriptor, int index);

    <T> T decodeSerializableElement(@NotNull f_2 descriptor, int index, @NotNull a_2<? extends T> deserializer, T previousValue);

    short decodeShortElement(@NotNull E0_2 descriptor, int index);

    @NotNull
    String decodeStringElement(@NotNull f_2 descriptor, int index);

    void endStructure(@NotNull f_2 descriptor);

    @NotNull
    b_2 getSerializersModule();
}
