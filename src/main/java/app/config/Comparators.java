/*
 * Holds the lock and the lazily created shared instance that ContextHolder uses. It also tests
 * whether a collection is sorted by a given comparator.
 */
package app.config;

import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;

public final class Comparators {
    public static final Object LOCK = new Object();
    public static volatile FeedbackClientConfig instance;

    public static boolean isSameComparator(Comparator<?> comparator, Collection<?> elements) {
        Comparator c;
        // Both arguments must be non-null; getClass throws NullPointerException otherwise.
        comparator.getClass();
        elements.getClass();
        if (elements instanceof SortedSet) {
            c = ((SortedSet) elements).comparator();
            if (c == null) {
                // A SortedSet with a null comparator is treated as sorted by natural order.
                c = UploadFile.naturalOrder;
            }
        } else if (elements instanceof SortedIterable) {
            c = ((SortedIterable) elements).comparator();
        } else {
            return false;
        }
        return comparator.equals(c);
    }
}
