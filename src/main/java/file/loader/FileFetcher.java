/*
 * Wraps a File as a loaded resource whose value is the file object itself.
 */
package file.loader;

import resource.LoadedResource;

import checks.Checks;

import androidx.annotation.NonNull;

import java.io.File;

public final class FileFetcher implements LoadedResource {
    public final File file;

    public FileFetcher(File file) {
        Checks.checkNotNull(file, "Argument must not be null");
        this.file = file;
    }

    @Override
    public final void release() {
    }

    @Override
    public final int getSize() {
        // Reports a fixed size of 1 regardless of the file's length on disk.
        return 1;
    }

    @Override
    @NonNull
    public final Class<File> getResourceClass() {
        // Returns the runtime class of the stored object, which may be a File subclass.
        return (Class<File>) this.file.getClass();
    }

    @Override
    @NonNull
    public final Object get() {
        return this.file;
    }
}
