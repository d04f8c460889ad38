package app.protobuf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Protobuf field configuration; its tag is carried by {@link ProtobufAnnotation}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Protobuf {

  /**
   * DEFAULT is the only value, so no other integer encoding can be chosen.
   */
  enum IntEncoding {
    DEFAULT
  }
}
