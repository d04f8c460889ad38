/*
 * Sink that value encoders write strings or booleans into; each add returns a context for
 * chaining.
 */
package app.encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ValueEncoderContext {
  @NonNull
  public ValueEncoderContext add(String value) throws IOException;
  @NonNull
  public ValueEncoderContext add(boolean value) throws IOException;
}
