/*
 * Declares reading of single values; beginStructure opens a CompositeDecoder for structured
 * values.
 */
package app.serialization3;

import U8.a_2;

import W8.f_2;

import org.jetbrains.annotations.NotNull;

public interface Decoder {

    public static final class Companion {
    }

    @NotNull
    CompositeDecoder beginStructure(@NotNull f_2 descriptor);

    boolean decodeBoolean();

    byte decodeByte();

    char decodeChar();

    double decodeDouble();

    /**
     * Returns the enum's index as given by the descriptor.
     */
    int decodeEnum(@NotNull f_2 descriptor);

    float decodeFloat();

    @NotNull
    Decoder decodeInline(@NotNull f_2 descriptor);

    int decodeInt();

    long decodeLong();

    /**
     * Returns whether the next value is present rather than null.
     */
    boolean decodeNotNullMark();

    <T> T decodeSerializableValue(@NotNull a_2<? extends T> deserializer);

    short decodeShort();

    @NotNull
    String decodeString();
}
