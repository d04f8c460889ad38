/*
 * Immutable value object wrapping one int, fromType. Two instances are equal exactly when their
 * fromType values match, the hash code is fromType itself, and toString prints it as
 * FetchSubsDiscountEvent(fromType=N).
 */
package app.event2;

import org.jetbrains.annotations.NotNull;

public final class FetchSubsDiscountEvent {
    public final int fromType;

    public FetchSubsDiscountEvent(int fromType) {
        this.fromType = fromType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test also rejects null, so equals(null) returns false.
        if (!(obj instanceof FetchSubsDiscountEvent)) {
            return false;
        }
        FetchSubsDiscountEvent fetchSubsDiscountEvent = (FetchSubsDiscountEvent) obj;
        return this.fromType == fetchSubsDiscountEvent.fromType;
    }

    @Override
    public final int hashCode() {
        return this.fromType;
    }

    @Override
    @NotNull
    public final String toString() {
        return "FetchSubsDiscountEvent(fromType=" + this.fromType + ')';
    }
}
