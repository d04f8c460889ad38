/*
 * Accepts any input and turns it into a FileFetcher, ignoring the size and options.
 */
package file.loader;

import decoding.DecodeOptions;
import decoding.Decoder;

import resource.LoadedResource;

import androidx.annotation.NonNull;

import java.io.File;

public final class FileModelLoader implements Decoder {
    @Override
    public final boolean handles(@NonNull Object data, @NonNull DecodeOptions options) {
        return true;
    }

    @Override
    public final LoadedResource decode(@NonNull Object data, int width, int height, @NonNull DecodeOptions options) {
        // Non-File data throws ClassCastException here, since handles never filters it out.
        return new FileFetcher((File) data);
    }
}
