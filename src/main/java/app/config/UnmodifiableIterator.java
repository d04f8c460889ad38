/*
 * Iterator base whose remove always throws UnsupportedOperationException; subclasses supply
 * hasNext and next.
 */
package app.config;

import java.util.Iterator;

public abstract class UnmodifiableIterator<E> implements Iterator<E> {
    public UnmodifiableIterator() {}

    @Override
    @Deprecated
    public final void remove() { throw new UnsupportedOperationException(); }
}
