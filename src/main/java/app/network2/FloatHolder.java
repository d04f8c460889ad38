/*
 * Wraps one float in an object whose value cannot change after construction.
 */
package app.network2;

public final class FloatHolder {
    public final float value;

    public FloatHolder(float value) {
        this.value = value;
    }
}
