package app.protobuf;

import app.encoding.ObjectEncoder;
import app.encoding.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

/**
 * An {@link ObjectEncoder} that is responsible for encoding an entry from a {@link
 * java.util.Map} using the protobuf wire format for a {@code map<key,value>} field.
 */
public final class MapEntryEncoder implements ObjectEncoder<Map.Entry<?, ?>> {
  /**
   * Each entry becomes a nested message with the key as field 1 and the value as field 2; a null
   * key or value is left out.
   */
  @Override
  public void encode(Map.Entry<?, ?> entry, ObjectEncoderContext ctx) throws IOException {
    ctx.add(ProtobufDataEncoderContext.KEY_DESCRIPTOR, entry.getKey());
    ctx.add(ProtobufDataEncoderContext.VALUE_DESCRIPTOR, entry.getValue());
  }
}
