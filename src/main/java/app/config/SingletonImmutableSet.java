/*
 * Immutable set of exactly one element. Membership, hashing, iteration, list view and text all
 * derive from that element, and a null element would make contains, hashCode and toString throw
 * NullPointerException.
 */
package app.config;

import app.consent.ConsentHelper;
import app.logging.MessageFormatter;

import java.util.Iterator;

public final class SingletonImmutableSet extends ImmutableSet {
    public final transient Object element;

    public SingletonImmutableSet(Object element) {
        this.element = element;
    }

    @Override
    public final boolean contains(Object target) {
        return element.equals(target);
    }

    @Override
    public final int copyInto(Object[] dst) {
        // Writes only index 0, so dst needs room for at least one slot; returns the count written.
        dst[0] = element;
        return 1;
    }

    @Override
    public final UnmodifiableIterator listIterator() {
        return new SingletonIterator(element);
    }

    @Override
    public final int hashCode() {
        // Matches the Set contract, where a set's hash is the sum of its element hashes.
        return element.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return new SingletonIterator(element);
    }

    @Override
    public final ForegroundCompatApi29 asList() {
        Object[] array1 = {element};
        int i1 = 0;
        int i2;
        // Runs once, for index 0, rejecting a null element before building the one-item list.
        for (i2 = 1; i1 < i2; ++i1) {
            IndexedIterator object = ForegroundCompatApi29.EMPTY_ITERATOR;
            if (array1[i1] == null) {
                throw new NullPointerException(MessageFormatter.appendInt(i1, "at index "));
            }
        }
        return ForegroundCompatApi29.fromArray(1, array1);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        char open = '[';
        String elementStr = element.toString();
        char close = ']';
        // Gives "[x]" for an element whose text is x.
        return ConsentHelper.concat3(Character.toString(open), elementStr, Character.toString(close));
    }
}
