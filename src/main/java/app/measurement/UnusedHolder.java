/*
 * Declares an empty final class whose only member is a public no-argument constructor.
 */
package app.measurement;

public final class UnusedHolder {
    public UnusedHolder() {
    }
}
