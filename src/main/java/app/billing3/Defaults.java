/*
 * Holds a single integer constant, DEFAULT, set to zero.
 */
package app.billing3;

public final class Defaults {
    public static final int DEFAULT = 0;
}
