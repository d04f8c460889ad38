/*
 * Gson-mapped record of how many times something was exposed and when it was last exposed. Both
 * values start at 0, and the alias accessors read and write the same two fields.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.jetbrains.annotations.NotNull;

public final class ExposeRecord {
    @Expose
    @SerializedName("exposed_times")
    private int exposedTimes = 0;
    @Expose
    @SerializedName("last_exposed_time")
    private long lastExposedTime = 0L;


    public final int getExposedTimes() {
        return exposedTimes;
    }

    public final long getLastExposedTime() {
        return lastExposedTime;
    }

    public final void setExposedTimes(int exposedTimes) {
        this.exposedTimes = exposedTimes;
    }

    public final void setLastExposedTime(long lastExposedTime) {
        this.lastExposedTime = lastExposedTime;
    }

    /** The names CheckExposeSubscription reads: the exposed count and the last exposure time. */
    public final int getTimes() {
        return exposedTimes;
    }

    /**
     * Writes the same field as setExposedTimes, so the two names can never diverge.
     */
    public final void setTimes(int times) {
        this.exposedTimes = times;
    }

    public final long getLastExposeTime() {
        return lastExposedTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExposeRecord)) {
            return false;
        }
        ExposeRecord exposeRecord = (ExposeRecord) obj;
        if (this.exposedTimes != exposeRecord.exposedTimes) {
            return false;
        }
        if (this.lastExposedTime != exposeRecord.lastExposedTime) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes 31 * times plus the long folded into an int. For example, times 2 and last time
        // 5 give 62 + 5 = 67.
        int i = this.exposedTimes * 31;
        long j = this.lastExposedTime;
        return i + ((int) (j ^ (j >>> 32)));
    }

    @Override
    @NotNull
    public final String toString() {
        return "ExposeRecord(exposedTimes=" + this.exposedTimes + ", lastExposedTime=" + this.lastExposedTime + ")";
    }

}
