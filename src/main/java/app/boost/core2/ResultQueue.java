/*
 * A queue backed by a ConcurrentLinkedQueue that holds at most sixty elements when filled through
 * offer: once full, offer drops the oldest head element before appending. Every other Queue and
 * Collection method delegates unchanged, so add and addAll do not enforce the limit.
 */
package app.boost.core2;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ResultQueue<E> implements Queue<E> {

    /**
     * With 60 elements already queued, offer polls one off and appends one, so the size stays at
     * 60.
     */
    public final int maxSize = 60;

    public final ConcurrentLinkedQueue<E> queue = new ConcurrentLinkedQueue<>();

    @Override
    public int size() {
        return queue.size();
    }

    @Override
    public boolean isEmpty() {
        // ConcurrentLinkedQueue.size walks the whole queue, so this check is linear in the number
        // of elements.
        return size() == 0;
    }

    @Override
    public boolean contains(Object o) {
        return queue.contains(o);
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return queue.iterator();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return queue.toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] a) {
        return queue.toArray(a);
    }

    @Override
    public boolean add(E e) {
        // Add skips the size check that offer performs.
        return queue.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return queue.remove(o);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> c) {
        return queue.containsAll(c);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends E> c) {
        return queue.addAll(c);
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> c) {
        return queue.removeAll(c);
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> c) {
        return queue.retainAll(c);
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public boolean offer(E e) {
        // Only one element is polled, so a queue already over the limit through add stays over it.
        if (queue.size() >= maxSize)
            queue.poll();
        return queue.offer(e);
    }

    @Override
    public E remove() {
        return queue.remove();
    }

    @Override
    public E poll() {
        return queue.poll();
    }

    @Override
    public E element() {
        return queue.element();
    }

    @Override
    public E peek() {
        return queue.peek();
    }

}
