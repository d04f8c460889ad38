/*
 * A plain object that stands in for a Protobuf annotation carrying only a field tag number; the
 * integer encoding is always reported as DEFAULT. Encoders read the tag from it to build field
 * keys.
 */
package app.protobuf;

import java.lang.annotation.Annotation;

public final class ProtobufAnnotation implements Protobuf {

  /** The tag number for the field. */
  public final int tag;

  public ProtobufAnnotation(int tag) {
    this.tag = tag;
  }

  @Override
  public Class<? extends Annotation> annotationType() {
    return Protobuf.class;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Protobuf)) return false;

    ProtobufAnnotation annotation = (ProtobufAnnotation) o;
    // The encoding comparison is always true, so two instances compare equal when their tags
    // match.
    return this.tag == annotation.tag && Protobuf.IntEncoding.DEFAULT.equals(Protobuf.IntEncoding.DEFAULT);
  }

  @Override
  public int hashCode() {
    // Follows the Annotation hash rule: for each member, 127 times the hash of its name, XOR the
    // hash of its value, summed.
    int result = 0;
    result += (127 * "tag".hashCode()) ^ tag;
    result += (127 * "intEncoding".hashCode()) ^ Protobuf.IntEncoding.DEFAULT.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "@com.google.firebase.encoders.proto.Protobuf("
        + "tag="
        + tag
        + "intEncoding="
        + Protobuf.IntEncoding.DEFAULT
        + ")";
  }
}
