package app.encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Encoder for values of type {@code TValue}, writing them within a given {@code TContext} context.
 */
public interface Encoder<TValue, TContext> {
  /**
   * Writing may fail with IOException. Neither the value nor the context may be null.
   */
  void encode(@NonNull TValue value, @NonNull TContext context) throws IOException;
}
