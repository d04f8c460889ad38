/*
 * Sink that object encoders write named fields into; each add returns a context so calls can
 * chain.
 */
package app.encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ObjectEncoderContext {
  @NonNull
  public ObjectEncoderContext add(@NonNull FieldDescriptor name, Object value) throws IOException;
  @NonNull
  public ObjectEncoderContext add(@NonNull FieldDescriptor name, long value) throws IOException;
}
