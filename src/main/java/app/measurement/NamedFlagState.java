/*
 * Immutable value holding a name, an enabled flag and a timestamp, all set once in the
 * constructor.
 */
package app.measurement;

public final class NamedFlagState {
    public final boolean enabled;
    public final String name;
    public final long timestamp;

    public NamedFlagState(String str, boolean z, long j) {
        this.name = str;
        this.enabled = z;
        this.timestamp = j;
    }
}
