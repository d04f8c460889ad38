/*
 * Holds one exposure entry: a name, origin, timestamp, persistence flag and ttl, all fixed at
 * construction, plus an active flag that starts false and can change later.
 */
package app.measurement;

/**
 * Data class containing info required to track exposure.
 */
public final class ExposureRecord {
    public final String name;
    public final String origin;
    public final long timestamp;
    public boolean active;
    public final boolean persistent;
    public final long ttl;

    public ExposureRecord(String name, String origin, long timestamp, boolean persistent, long ttl) {
        this.name = name;
        this.origin = origin;
        this.timestamp = timestamp;
        this.active = false;
        this.persistent = persistent;
        this.ttl = ttl;
    }

    /**
     * Defaults to not persistent with a ttl of 0.
     */
    public ExposureRecord(String name, String origin, long timestamp) {
        this(name, origin, timestamp, false, 0L);
    }
}
