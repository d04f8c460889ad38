package app.subscription2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The system side of android.os.MemoryFile for tests: a temporary file holds the bytes (shared memory has no JVM form). */
@Implements(android.os.MemoryFile.class)
public class ShadowTempMemoryFile {
    private RandomAccessFile file;

    @Implementation
    protected void __constructor__(String name, int length) throws IOException {
        // Each MemoryFile gets its own temp file. The file is removed when the JVM exits, not on
        // close().
        File f = File.createTempFile("memfile", ".bin");
        f.deleteOnExit();
        file = new RandomAccessFile(f, "rw");
        file.setLength(length);
    }

    @Implementation
    protected void writeBytes(byte[] buffer, int srcOffset, int destOffset, int count) throws IOException {
        // Writes go to the given offset. The shared position is then reset to 0, so whoever reads
        // through getFileDescriptor() starts at the first byte.
        file.seek(destOffset);
        file.write(buffer, srcOffset, count);
        file.seek(0);
    }

    /**
     * Nothing is released here. The file stays open so its descriptor can still be read.
     */
    @Implementation
    protected void deactivate() { }

    @Implementation
    protected FileDescriptor getFileDescriptor() throws IOException {
        return file.getFD();
    }

    @Implementation
    protected void close() { }
}
