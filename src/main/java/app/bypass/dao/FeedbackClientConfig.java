package app.bypass.dao;

/**
 * The system library loader of the native-library role of TunnelingDaoImpl: maps a library name
 * to its file name.
 */
public final class FeedbackClientConfig {
    public String mapLibraryName(String libraryName) {
        // Already a file name ("libx.so") stays as it is.
        if (libraryName.startsWith("lib") && libraryName.endsWith(".so")) {
            return libraryName;
        }
        // Otherwise the platform form is used, e.g. "tun" becomes "libtun.so" on Android.
        return System.mapLibraryName(libraryName);
    }
}
