/*
 * Holds a constant zero; the static initializer also calls System.currentTimeMillis.
 */
package app.config;

public final class Defaults {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        System.currentTimeMillis();
    }
}
