package app.prefs3;

import android.util.SparseIntArray;

public final class SwitchStats {
    /**
     * Keyed by int; get(key) on a key never stored reads as 0.
     */
    public final static SparseIntArray firstCounts = new SparseIntArray();
    public final static SparseIntArray secondCounts = new SparseIntArray();
    /** Packets received over IPv4 / IPv6 on the dual-protocol channel (set by the divider). */
    public static long ipv4Received;
    public static long ipv6Received;
}
