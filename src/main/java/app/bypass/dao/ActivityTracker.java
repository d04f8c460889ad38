package app.bypass.dao;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files of the lib folder that are copies of one library (their names start with its
 * file name).
 */
public final class ActivityTracker implements FilenameFilter {
    public final String libraryFileName;

    public ActivityTracker(String libraryFileName) {
        this.libraryFileName = libraryFileName;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Prefix match only: "libx.so" and "libx.so.1" both pass, as does any other name that
        // starts with the file name.
        return name.startsWith(libraryFileName);
    }
}
