package app.config;

/**
 * Configuration of an encoder; {@code T} is the implementing builder.
 */
public interface EncoderConfig<T extends EncoderConfig<T>> {
}
