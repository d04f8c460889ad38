/*
 * Entry point that encodes a Message into a byte stream using registered object encoders, value
 * encoders and a fallback. Each encode call builds a fresh ProtobufDataEncoderContext over the
 * caller's stream, so calls share nothing but the registries. The call then hands the message to
 * the encoder registered under Message.class.
 */
package app.protobuf;

import app.config.EncoderConfig;
import app.model.Message;

import app.encoding.EncodingException;
import app.encoding.ObjectEncoder;
import app.encoding.ValueEncoder;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class ProtobufEncoderEngine {

  public static final class ConfigBuilder implements EncoderConfig<ConfigBuilder> {

    /**
     * One shared fallback instance, which throws for any type it is given.
     */
    public static final UnsupportedTypeEncoder FALLBACK_ENCODER = new UnsupportedTypeEncoder();
  }

  public final HashMap<Class<?>, ObjectEncoder<?>> objectEncoders;
  public final HashMap<Class<?>, ValueEncoder<?>> valueEncoders;
  public final UnsupportedTypeEncoder fallbackEncoder;

  public ProtobufEncoderEngine(
      HashMap<Class<?>, ObjectEncoder<?>> objectEncoders,
      HashMap<Class<?>, ValueEncoder<?>> valueEncoders,
      UnsupportedTypeEncoder fallbackEncoder) {
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
  }

  public void encode(@NonNull Message message, @NonNull ByteArrayOutputStream stream) throws IOException {
    // A new context per call keeps the swapped stream and value-context state out of other calls.
    ProtobufDataEncoderContext context =
        new ProtobufDataEncoderContext(
            stream, objectEncoders, valueEncoders, fallbackEncoder);
    // Only an encoder registered under exactly Message.class is used, and the message is written
    // with no outer tag or length.
    ObjectEncoder<Object> encoder = (ObjectEncoder<Object>) objectEncoders.get(Message.class);
    if (encoder != null) {
      encoder.encode(message, context);
    } else {
      throw new EncodingException("No encoder for " + Message.class);
    }
  }
}
