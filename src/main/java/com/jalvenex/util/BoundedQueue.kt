/*
 * Wraps a ConcurrentLinkedQueue as a Queue. Its offer keeps at most maxSize elements by dropping
 * the head before it appends. Every other member forwards straight to the inner queue, so add and
 * addAll append without any size check.
 */
package com.jalvenex.util

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

class BoundedQueue<E : Any>(val maxSize: Int) : Queue<E> {
    /**
     * The queue is typed E? only so it can be shared as is. ConcurrentLinkedQueue rejects null
     * elements, so the casts to E below hold.
     */
    val queue = ConcurrentLinkedQueue<E?>()

    /**
     * ConcurrentLinkedQueue walks its nodes to count them, so size, isEmpty and the check in offer
     * all cost time linear in the length.
     */
    override val size: Int
        get() = queue.size

    override fun isEmpty(): Boolean = size == 0

    override fun contains(element: E): Boolean = queue.contains(element)

    override fun iterator(): MutableIterator<E> = queue.iterator() as MutableIterator<E>

    override fun add(element: E): Boolean = queue.add(element)

    override fun remove(): E = queue.remove() as E


    // once the limit is reached the oldest element is dropped
    override fun offer(element: E): Boolean {
        if (queue.size >= maxSize) queue.poll()
        return queue.offer(element)
    }

    override fun poll(): E? = queue.poll() as E?

    override fun element(): E = queue.element() as E

    override fun peek(): E? = queue.peek() as E?

    override fun addAll(elements: Collection<E>): Boolean = queue.addAll(elements)

    override fun clear() = queue.clear()

    override fun remove(element: E): Boolean {
        return queue.remove(element)
    }

    override fun containsAll(elements: Collection<E>): Boolean {
        return queue.containsAll(elements)
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        return queue.removeAll(elements.toSet())
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        return queue.retainAll(elements.toSet())
    }
}
