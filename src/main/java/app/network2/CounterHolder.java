/*
 * Holds one process-wide static int counter, starting at 0, that any code may read or change.
 */
package app.network2;

public final class CounterHolder {
    public static int counter = 0;
}
