/*
 * Lets a ValueEncoder write one scalar under the field currently being encoded by the owning
 * ProtobufDataEncoderContext. The owner sets the field, the skip-default flag and a cleared guard
 * before each call. Each add forwards to the owner, so the bytes land in the owner's current
 * stream, including the counting stream during a measuring pass.
 */
package app.protobuf;

import app.encoding.EncodingException;
import app.encoding.FieldDescriptor;
import app.encoding.ValueEncoderContext;

import androidx.annotation.NonNull;

import java.io.IOException;

public final class ProtobufValueContext implements ValueEncoderContext {
  public final ProtobufDataEncoderContext owner;
  public FieldDescriptor fieldDescriptor;
  public boolean skipDefaults = false;
  /**
   * Guards against a second add during the same encodeObject call; only the owner clears it.
   */
  public boolean hasEncodedValue = false;

  public ProtobufValueContext(ProtobufDataEncoderContext owner) {
    this.owner = owner;
  }

  @NonNull
  @Override
  public ValueEncoderContext add(String value) throws IOException {
    if (hasEncodedValue) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    hasEncodedValue = true;
    // Goes through the string branch of encodeObject, so an empty string is dropped when defaults
    // are skipped.
    owner.encodeObject(fieldDescriptor, value, skipDefaults);
    return this;
  }

  @NonNull
  @Override
  public ValueEncoderContext add(boolean value) throws IOException {
    if (hasEncodedValue) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    hasEncodedValue = true;
    owner.encodeVarintField(fieldDescriptor, value ? 1 : 0, skipDefaults);
    return this;
  }
}
