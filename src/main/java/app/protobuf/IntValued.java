package app.protobuf;

/**
 * Unless an encoder is registered for the class, written as a varint field of intValue(); zero
 * writes nothing.
 */
public interface IntValued {

  /** Returns the int value to encode for this instance. */
  int intValue();
}
