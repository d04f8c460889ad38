package app.encoding;

/**
 * Encoder for values of type {@code T}, that writes using a {@link ValueEncoderContext}.
 */
public interface ValueEncoder<T> extends Encoder<T, ValueEncoderContext> {}
