package app.encoding;

/**
 * Encoder for values of type {@code T}, that writes using a {@link ObjectEncoderContext}.
 */
public interface ObjectEncoder<T> extends Encoder<T, ObjectEncoderContext> {}
