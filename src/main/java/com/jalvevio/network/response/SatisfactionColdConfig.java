/*
 * Holds two Gson-mapped long settings, interval and acc_time_threshold, and repairs them in place
 * during validation, so getters read after isValid see positive values. Equality and hashing
 * compare both fields, so results taken before and after isValid can differ.
 */
package com.jalvevio.network.response;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import validation.Validatable;

import org.jetbrains.annotations.NotNull;

public final class SatisfactionColdConfig implements Validatable {
    @Expose
    @SerializedName("interval")
    private long interval;
    @Expose
    @SerializedName("acc_time_threshold")
    private long accTimeThreshold;

    // Missing or non-positive values fall back to one day (in seconds).
    @Override
    public boolean isValid() {
        if (interval <= 0) {
            interval = 24 * 60 * 60;
        }
        if (accTimeThreshold <= 0) {
            accTimeThreshold = 24 * 60 * 60;
        }
        // Always returns true: bad input is replaced rather than rejected. Because validation
        // mutates the fields, call it before relying on the getters, equals or hashCode.
        return true;
    }

    @NotNull
    @Override
    public String toString() {
        return "SatisfactionColdConfig(interval=" + interval
            + ", accTimeThreshold=" + accTimeThreshold + ')';
    }

    public long getAccTimeThreshold() {
        return accTimeThreshold;
    }

    public long getInterval() {
        return interval;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof SatisfactionColdConfig)) {
            return false;
        }

        SatisfactionColdConfig that = (SatisfactionColdConfig) other;
        if (this.interval != that.interval) {
            return false;
        }
        return this.accTimeThreshold == that.accTimeThreshold;
    }

    @Override
    public int hashCode() {
        // Folds each long to an int by XORing its high and low halves, then combines them as
        // first*31+second; for example, interval 86400 has no high bits and folds to 86400.
        return (int) (interval ^ (interval >>> 32))
            * 31 + (int) (accTimeThreshold ^ (accTimeThreshold >>> 32));
    }
}
