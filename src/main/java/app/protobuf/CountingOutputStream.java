package app.protobuf;

import androidx.annotation.NonNull;

import java.io.OutputStream;

/**
 * OutputStream which counts the number of bytes written to it, but discards the data written.
 */
public final class CountingOutputStream extends OutputStream {
  public long count;

  @Override
  public void write(int i) {
    count++;
  }

  @Override
  public void write(@NonNull byte[] b) {
    count += b.length;
  }

  @Override
  public void write(@NonNull byte[] b, int off, int len) {
    // The OR is negative if off, len, off+len (on overflow) or the room left after it is negative,
    // so one test rejects every bad range.
    if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
      throw new IndexOutOfBoundsException();
    }
    count += len;
  }
}
