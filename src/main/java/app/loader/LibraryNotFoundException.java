package app.loader;

/**
 * Thrown when a native library is found neither on the library path nor in the APK.
 */
public class LibraryNotFoundException extends RuntimeException {
    public LibraryNotFoundException(String message) {
        super(message);
    }
}
