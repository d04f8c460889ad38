/*
 * Immutable holder of two boxed Long values, neither checked for null.
 */
package app.boost;

public final class LongPair {

    public final Long first;

    public final Long second;

    public LongPair(Long first, Long second) {
        this.first = first;
        this.second = second;
    }
}
