/*
 * Declares writing of single values; beginStructure and beginCollection open a CompositeEncoder
 * for compound values.
 */
package app.serialization3;

import U8.l_2;

import W8.f_2;

import app.serialization4.b_2;

import org.jetbrains.annotations.NotNull;

public interface Encoder {

    public static final class Companion {
    }

    /**
     * Unlike beginStructure, this takes the element count up front.
     */
    @NotNull
    CompositeEncoder beginCollection(@NotNull f_2 descriptor, int collectionSize);

    @NotNull
    CompositeEncoder beginStructure(@NotNull f_2 descriptor);

    void encodeBoolean(boolean value);

    void encodeByte(byte value);

    void encodeChar(char value);

    void encodeDouble(double value);

    /**
     * Writes an enum by its index within the descriptor, not by name.
     */
    void encodeEnum(@NotNull f_2 descriptor, int index);

    void encodeFloat(float value);

    @NotNull
    Encoder encodeInline(@NotNull f_2 descriptor);

    void encodeInt(int value);

    void encodeLong(long value);

    /**
     * Works with encodeNull to mark whether a nullable value is present.
     */
    void encodeNotNullMark();

    void encodeNull();

    <T> void encodeSerializableValue(@NotNull l_2<? super T> serializer, T value);

    void encodeShort(short value);

    void encodeString(@NotNull String value);

    @NotNull
    b_2 getSerializersModule();
}
