package app.encoding;

import androidx.annotation.NonNull;

/**
 * Thrown when a value cannot be encoded.
 */
public final class EncodingException extends RuntimeException {
  /**
   * Unchecked, so callers need not declare it. The message must not be null.
   */
  public EncodingException(@NonNull String message) {
    super(message);
  }
}
