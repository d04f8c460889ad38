/*
 * Immutable value object wrapping one int, mode. Instances are equal exactly when their modes
 * match, and the hash code is the mode itself.
 */
package app.event2;

import org.jetbrains.annotations.NotNull;

public final class MobileVpnBoostClickEvent {
    public final int mode;

    public MobileVpnBoostClickEvent(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean equals(Object obj) {
        // Nested form of the usual test: identity first, then a type check that rejects null, then
        // the mode comparison.
        if (this != obj) {
            if (obj instanceof MobileVpnBoostClickEvent) {
                MobileVpnBoostClickEvent mobileVpnBoostClickEvent = (MobileVpnBoostClickEvent) obj;
                if (this.mode == mobileVpnBoostClickEvent.mode) return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.mode;
    }

    @Override
    @NotNull
    public final String toString() {
        return "MobileVpnBoostClickEvent(mode=" + this.mode + ')';
    }
}
