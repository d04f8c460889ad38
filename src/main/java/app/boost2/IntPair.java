/*
 * Immutable pair of ints with value equality: two pairs are equal only when both fields match and
 * both are exactly IntPair.
 */
package app.boost2;

public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(int x, int y) {
        this.first = x;
        this.second = y;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || this.getClass() != other.getClass()) return false;
        IntPair that = (IntPair) other;
        return this.first == that.first && this.second == that.second;
    }

    @Override
    public int hashCode() {
        // Mixes both fields, so (2, 3) hashes to 2 * 31 + 3 = 65.
        return this.first * 31 + this.second;
    }

    @Override
    public String toString() {
        return "(" + this.first + "," + this.second + "]";
    }
}
