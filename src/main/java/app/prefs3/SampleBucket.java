/*
 * A queue that keeps only the most recent elements when it is filled through offer. Every other
 * Queue operation is delegated directly to an internal ConcurrentLinkedQueue. Once the size
 * reaches capacity, offer evicts the head, which is the oldest element, before inserting, so the
 * queue acts as a sliding window. add and addAll go straight to the backing queue without
 * evicting, so they can grow it past capacity.
 */
package app.prefs3;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SampleBucket<E> implements Queue<E> {
    public final ConcurrentLinkedQueue<E> queue = new ConcurrentLinkedQueue<>();

    /**
     * This limit is enforced only by offer. With capacity 3 holding a, b and c, offer(d) leaves b,
     * c and d.
     */
    public final int capacity;

    public SampleBucket(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public final boolean add(E e) {
        return queue.add(e);
    }

    @Override
    public final boolean addAll(Collection<? extends E> c) {
        return queue.addAll(c);
    }

    @Override
    public final void clear() {
        queue.clear();
    }

    @Override
    public final boolean contains(Object object) {
        return queue.contains(object);
    }

    @Override
    public final boolean containsAll(Collection<?> c) {
        return queue.containsAll(c);
    }

    @Override
    public final E element() {
        // element() and remove() throw NoSuchElementException on an empty queue, while peek() and
        // poll() return null.
        return queue.element();
    }

    @Override
    public final boolean isEmpty() {
        return queue.size() == 0;
    }

    @Override
    public final Iterator<E> iterator() {
        return queue.iterator();
    }

    // At capacity, the oldest element is dropped before the new one is added.
    @Override
    public final boolean offer(E object) {
        // The size is checked once, so at most one element is evicted per call. If add has already
        // pushed the size above capacity, one element goes out and one comes in, and the size
        // stays above capacity. With capacity 0, polling the empty queue does nothing, and the
        // queue still ends up holding one element.
        if (queue.size() >= capacity) {
            queue.poll();
        }
        return queue.offer(object);
    }

    @Override
    public final E peek() {
        return queue.peek();
    }

    @Override
    public final E poll() {
        return queue.poll();
    }

    @Override
    public final E remove() {
        return queue.remove();
    }

    @Override
    public final boolean remove(Object object) {
        return queue.remove(object);
    }

    @Override
    public final boolean removeAll(Collection<?> c) {
        return queue.removeAll(c);
    }

    @Override
    public final boolean retainAll(Collection<?> c) {
        return queue.retainAll(c);
    }

    @Override
    public final int size() {
        return queue.size();
    }

    @Override
    public final Object[] toArray() {
        return queue.toArray();
    }

    @Override
    public final <T> T[] toArray(T[] array) {
        return queue.toArray(array);
    }
}
