/*
 * Value pairing a non-null user agent with its list of used dates; equality and hashing use both
 * fields.
 */
package app.device;

import java.util.ArrayList;
import java.util.List;

public final class HeartBeatResult extends HeartBeatResultBase {
    public final String userAgent;
    public final ArrayList usedDates;

    /**
     * The list is stored and returned as the same reference, so later changes to it alter equals
     * and hashCode.
     */
    public HeartBeatResult(ArrayList usedDates, String userAgent) {
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        }
        this.userAgent = userAgent;
        this.usedDates = usedDates;
    }

    @Override
    public final List<String> getUsedDates() {
        return usedDates;
    }

    @Override
    public final String getUserAgent() {
        return userAgent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            // Any HeartBeatResultBase with the same agent and dates counts as equal, not only
            // instances of this class.
            if (obj instanceof HeartBeatResultBase) {
                HeartBeatResultBase other = (HeartBeatResultBase) obj;
                String otherUserAgent = other.getUserAgent();
                if (userAgent.equals(otherUserAgent) && usedDates.equals(other.getUsedDates())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // 0xf4243 equals 1000003, the same value as the multiplier, so the hash is (agentHash ^
        // 1000003) * 1000003 ^ datesHash.
        return (userAgent.hashCode() ^ 0xf4243) * 1000003 ^ usedDates.hashCode();
    }

    @Override
    public final String toString() {
        return "HeartBeatResult{userAgent=" + userAgent + ", usedDates=" + usedDates + "}";
    }
}
