/*
 * Last-resort encoder that always throws EncodingException naming the value's class. An object
 * with no registered encoder therefore fails encoding instead of being silently skipped.
 */
package app.protobuf;

import app.encoding.EncodingException;
import app.encoding.ObjectEncoder;
import app.encoding.ObjectEncoderContext;

import androidx.annotation.NonNull;

public final class UnsupportedTypeEncoder implements ObjectEncoder<Object> {

  @Override
  public void encode(@NonNull Object o, @NonNull ObjectEncoderContext context) {
    // getCanonicalName returns null for anonymous and local classes, which shows as "null" in the
    // message.
    throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
  }
}
