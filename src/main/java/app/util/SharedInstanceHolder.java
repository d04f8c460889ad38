/*
 * Holds one eagerly created shared instance in a static field, with no state of its own.
 */
package app.util;

public final class SharedInstanceHolder {
    public static final SharedInstanceHolder instance = new SharedInstanceHolder();
}
