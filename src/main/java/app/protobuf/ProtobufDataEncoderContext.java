/*
 * Writes objects in the protobuf wire format onto a byte stream. encodeObject picks the wire type
 * from the value's runtime type, writes a key of the field tag shifted left by three OR the wire
 * type, then the payload. Nested objects go through encodeNested, which first encodes into a
 * CountingOutputStream to learn the length and then encodes again for real. The outputStream field
 * is swapped during that first pass, and one ProtobufValueContext is reused for every ValueEncoder
 * call.
 */
package app.protobuf;

import app.encoding.EncodingException;
import app.encoding.FieldDescriptor;
import app.encoding.ObjectEncoder;
import app.encoding.ObjectEncoderContext;
import app.encoding.ValueEncoder;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProtobufDataEncoderContext implements ObjectEncoderContext {
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  public static final FieldDescriptor KEY_DESCRIPTOR;
  public static final FieldDescriptor VALUE_DESCRIPTOR;

  public static final MapEntryEncoder MAP_ENTRY_ENCODER;

  /**
   * Points at the real output except during the counting pass of encodeNested.
   */
  public OutputStream outputStream;
  public final HashMap<Class<?>, ObjectEncoder<?>> objectEncoders;
  public final HashMap<Class<?>, ValueEncoder<?>> valueEncoders;
  public final UnsupportedTypeEncoder fallbackEncoder;

  /**
   * Shared by every ValueEncoder call; encodeObject resets its fields before each use.
   */
  public final ProtobufValueContext valueEncoderContext = new ProtobufValueContext(this);

  public ProtobufDataEncoderContext(
      ByteArrayOutputStream outputStream,
      HashMap<Class<?>, ObjectEncoder<?>> objectEncoders,
      HashMap<Class<?>, ValueEncoder<?>> valueEncoders,
      UnsupportedTypeEncoder fallbackEncoder) {
    this.outputStream = outputStream;
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
  }

  public static int getTag(FieldDescriptor descriptor) {
    // Tags come from a Protobuf entry in the descriptor's properties, and it is cast to
    // ProtobufAnnotation.
    Protobuf annotation = (Protobuf) descriptor.properties.get(Protobuf.class);
    if (annotation != null) {
      return ((ProtobufAnnotation) annotation).tag;
    }
    throw new EncodingException("Field has no @Protobuf config");
  }

  @NonNull
  @Override
  public ObjectEncoderContext add(@NonNull FieldDescriptor field, Object value)
      throws IOException {
    encodeObject(field, value, true);
    return this;
  }

  @NonNull
  @Override
  public ObjectEncoderContext add(@NonNull FieldDescriptor field, long value)
      throws IOException {
    // Zero is always omitted here, regardless of any skip-default setting.
    if (value == 0) {
      return this;
    }
    Protobuf annotation = (Protobuf) field.properties.get(Protobuf.class);
    if (annotation == null) {
      throw new EncodingException("Field has no @Protobuf config");
    }
    // Wire type 0 is varint; tag 3 gives the key byte 0x18.
    writeVarint32((((ProtobufAnnotation) annotation).tag << 3) | 0);
    writeVarint64(value);
    return this;
  }

  public void encodeVarintField(@NonNull FieldDescriptor field, int value, boolean skipDefault)
      throws IOException {
    if (skipDefault && value == 0) {
      return;
    }
    Protobuf annotation = (Protobuf) field.properties.get(Protobuf.class);
    if (annotation == null) {
      throw new EncodingException("Field has no @Protobuf config");
    }
    writeVarint32((((ProtobufAnnotation) annotation).tag << 3) | 0);
    writeVarint32(value);
  }

  public void encodeObject(@NonNull FieldDescriptor field, Object value, boolean skipDefault)
      throws IOException {
    if (value == null) {
      return;
    }
    if (value instanceof CharSequence) {
      CharSequence charSequence = (CharSequence) value;
      if (skipDefault && charSequence.length() == 0) {
        return;
      }
      // Wire type 2 is length-delimited, and the length is the UTF-8 byte count, so "é" is one
      // character but writes length 2.
      writeVarint32((getTag(field) << 3) | 2);
      byte[] encoded = charSequence.toString().getBytes(UTF_8);
      writeVarint32(encoded.length);
      outputStream.write(encoded);
    } else if (value instanceof Collection) {
      Collection<?> collection = (Collection<?>) value;
      for (Object element : collection) {
        // Elements are written with skipDefault false, so empty strings and zeros inside a
        // collection still produce repeated entries under the same tag.
        encodeObject(field, element, false);
      }
    } else if (value instanceof Map) {
      Map<?, ?> map = (Map<?, ?>) value;
      for (Map.Entry<?, ?> entry : map.entrySet()) {
        // Each entry becomes a nested message with the key as field 1 and the value as field 2.
        encodeNested(MAP_ENTRY_ENCODER, field, entry, false);
      }
    } else if (value instanceof Double) {
      double num = (Double) value;
      // Negative zero also equals 0 here, so it is omitted too.
      if (skipDefault && num == 0) {
        return;
      }
      // Wire type 1 is fixed 64-bit, written in little-endian order.
      writeVarint32((getTag(field) << 3) | 1);
      outputStream.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(num).array());
    } else if (value instanceof Float) {
      float num = (Float) value;
      if (skipDefault && num == 0) {
        return;
      }
      // Wire type 5 is fixed 32-bit, written in little-endian order.
      writeVarint32((getTag(field) << 3) | 5);
      outputStream.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(num).array());
    } else if (value instanceof Number) {
      // Integer, Long, Short, Byte and other Number types are widened to long, so a negative int
      // sign-extends and takes ten varint bytes.
      long num = ((Number) value).longValue();
      if (skipDefault && num == 0) {
        return;
      }
      Protobuf annotation = (Protobuf) field.properties.get(Protobuf.class);
      if (annotation == null) {
        throw new EncodingException("Field has no @Protobuf config");
      }
      writeVarint32((((ProtobufAnnotation) annotation).tag << 3) | 0);
      writeVarint64(num);
    } else if (value instanceof Boolean) {
      boolean b = (boolean) value;
      encodeVarintField(field, b ? 1 : 0, skipDefault);
    } else if (value instanceof byte[]) {
      byte[] bytes = (byte[]) value;
      if (skipDefault && bytes.length == 0) {
        return;
      }
      writeVarint32((getTag(field) << 3) | 2);
      writeVarint32(bytes.length);
      outputStream.write(bytes);
    } else {
      Class<?> toEncodeClass = value.getClass();
      // The lookup matches the exact runtime class only; an encoder registered for a superclass or
      // an interface is not found.
      ObjectEncoder objectEncoder = objectEncoders.get(toEncodeClass);
      if (objectEncoder != null) {
        encodeNested(objectEncoder, field, value, skipDefault);
      } else {
        Class<?> clazz = value.getClass();
        ValueEncoder valueEncoder = valueEncoders.get(clazz);
        if (valueEncoder != null) {
          // Resets the shared value context so a ValueEncoder can write exactly one value under
          // this field.
          valueEncoderContext.hasEncodedValue = false;
          valueEncoderContext.fieldDescriptor = field;
          valueEncoderContext.skipDefaults = skipDefault;
          valueEncoder.encode(value, valueEncoderContext);
        } else if (value instanceof IntValued) {
          // IntValued and enum values always skip zero, whatever skipDefault says; for an enum,
          // that means the first constant is never written.
          encodeVarintField(field, ((IntValued) value).intValue(), true);
        } else if (value instanceof Enum) {
          encodeVarintField(field, ((Enum<?>) value).ordinal(), true);
        } else {
          // The fallback encoder throws, so an unregistered type ends encoding.
          encodeNested(fallbackEncoder, field, value, skipDefault);
        }
      }
    }
  }

  /**
   * The encoder runs twice per call, first to measure and then to write, so it must produce the
   * same output both times. Objects nested inside each other are re-encoded once more at each
   * extra level of depth.
   */
  public void encodeNested(
      ObjectEncoder encoder, FieldDescriptor field, Object value, boolean skipDefault)
      throws IOException {
    final long size;
    try (final CountingOutputStream countingOutputStream = new CountingOutputStream()) {
      final OutputStream backup = outputStream;
      outputStream = countingOutputStream;
      try {
        encoder.encode(value, this);
      } finally {
        // Restored in finally so that an exception during the counting pass does not leave the
        // counting stream in place.
        outputStream = backup;
      }
      size = countingOutputStream.count;
    }

    // A nested message that writes no bytes is dropped entirely when skipping defaults.
    if (skipDefault && size == 0) {
      return;
    }
    writeVarint32((getTag(field) << 3) | 2);
    writeVarint64(size);
    encoder.encode(value, this);
  }

  public void writeVarint32(int value) throws IOException {
    // Emits seven bits at a time, lowest first, with the high bit set on each byte except the
    // last; 300 becomes 0xAC 0x02. The unsigned shift makes a negative int take five bytes.
    while ((value & ~0x7F) != 0L) {
      outputStream.write((value & 0x7F) | 0x80);
      value >>>= 7;
    }
    outputStream.write(value & 0x7F);
  }

  public void writeVarint64(long value) throws IOException {
    // The same scheme for longs; a negative value always takes ten bytes.
    while ((value & ~0x7FL) != 0L) {
      outputStream.write((((int) value) & 0x7F) | 0x80);
      value >>>= 7;
    }
    outputStream.write(((int) value) & 0x7F);
  }

  static {
    // Builds the descriptors for the two map-entry fields, with tags 1 and 2 as protobuf map
    // fields use.
    ProtobufAnnotation keyAnnotation = new ProtobufAnnotation(1);
    HashMap<Class<?>, Object> keyProperties = new HashMap<>();
    keyProperties.put(Protobuf.class, keyAnnotation);
    KEY_DESCRIPTOR =
        new FieldDescriptor("key", Collections.unmodifiableMap(new HashMap<>(keyProperties)));
    ProtobufAnnotation valueAnnotation = new ProtobufAnnotation(2);
    HashMap<Class<?>, Object> valueProperties = new HashMap<>();
    valueProperties.put(Protobuf.class, valueAnnotation);
    VALUE_DESCRIPTOR =
        new FieldDescriptor("value", Collections.unmodifiableMap(new HashMap<>(valueProperties)));
    MAP_ENTRY_ENCODER = new MapEntryEncoder();
  }
}
