/*
 * Iterable that exposes the comparator its elements are ordered by; Comparators.isSameComparator
 * reads it.
 */
package app.config;

import java.util.Comparator;

public interface SortedIterable<E> extends Iterable<E> {
    Comparator<? super E> comparator();
}
