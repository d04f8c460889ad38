/*
 * Wraps a stream whose total size is known and counts the bytes read.
 */
package app.cache;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthCheckingInputStream extends FilterInputStream {

  public int bytesRead;
  public final long expectedLength;

  public LengthCheckingInputStream(@NonNull InputStream in, long length) {
    super(in);
    expectedLength = length;
  }

  @Override
  public final synchronized int available() throws IOException {
    return (int) Math.max(expectedLength - bytesRead, in.available());
  }

  @Override
  public final synchronized int read() throws IOException {
    int value = super.read();
    checkCount(value >= 0 ? 1 : -1);
    return value;
  }

  @Override
  public final int read(byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }

  @Override
  public final synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    int result = super.read(buffer, byteOffset, byteCount);
    checkCount(result);
    return result;
  }

  /**
   * A negative count means end of stream. Reaching the end early throws. For example, an expected
   * length of 100 with 60 bytes read gives "expected: 100, but read: 60". Reading more bytes than
   * expected is not an error.
   */
  public final void checkCount(int n) throws IOException {
    if (n >= 0) {
      bytesRead += n;
    } else if (expectedLength - bytesRead > 0) {
      throw new IOException("Failed to read all expected data"
          + ", expected: " + expectedLength
          + ", but read: " + bytesRead);
    }
  }

}
