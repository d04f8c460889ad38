/*
 * Declares element-by-element writing of a structured value. Each write names a descriptor, an
 * element index and the value, nested values use a serializer, and endStructure closes the
 * structure.
 */
package app.serialization3;

import U8.l_2;

import W8.f_2;

import Y8.E0_2;

import org.jetbrains.annotations.NotNull;

public interface CompositeEncoder {
    void encodeBooleanElement(@NotNull E0_2 descriptor, int index, boolean value);

    void encodeByteElement(@NotNull E0_2 descriptor, int index, byte value);

    void encodeCharElement(@NotNull E0_2 descriptor, int index, char value);

    void encodeDoubleElement(@NotNull E0_2 descriptor, int index, double value);

    void encodeFloatElement(@NotNull E0_2 descriptor, int index, float value);

    /**
     * Returns an Encoder that writes the inline element's value itself.
     */
    @NotNull
    Encoder encodeInlineElement(@NotNull E0_2 descriptor, int index);

    void encodeIntElement(@NotNull E0_2 descriptor, int index, int value);

    void encodeLongElement(@NotNull E0_2 descriptor, int index, long value);

    <T> void encodeSerializableElement(@NotNull f_2 descriptor, int index, @NotNull l_2<? super T> serializer, T value);

    void encodeShortElement(@NotNull E0_2 descriptor, int index, short value);

    void encodeStringElement(@NotNull f_2 descriptor, int index, @NotNull String value);

    /**
     * Takes the f_2 descriptor type, while the primitive writes take E0_2.
     */
    void endStructure(@NotNull f_2 descriptor);
}
