/*
 * Exposes a ConcurrentLinkedQueue as a MutableCollection by forwarding every member to the backing
 * queue, so several threads can add and remove through the plain collection interface.
 * Serialization goes through ConcurrentQueueSerializer, as the annotation names it.
 */
package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Calls go straight to the queue, and it rejects null elements, so add(null) throws even for a
 * nullable T.
 */
@kotlinx.serialization.Serializable(with = ConcurrentQueueSerializer::class)
class ConcurrentQueueCollection<T> constructor(val backing: ConcurrentLinkedQueue<T> = ConcurrentLinkedQueue<T>()): MutableCollection<T> {
    /**
     * Counts by walking the queue, so it takes linear time and may be stale if other threads
     * change the queue meanwhile.
     */
    override val size: Int
        get() = backing.size

    override fun add(element: T): Boolean = backing.add(element)

    override fun addAll(elements: Collection<T>): Boolean = backing.addAll(elements)

    override fun clear() {
        backing.clear()
    }

    override fun contains(element: T): Boolean = backing.contains(element)

    override fun containsAll(elements: Collection<T>): Boolean = backing.containsAll(elements)

    override fun isEmpty(): Boolean = backing.isEmpty()

    /**
     * The iterator is weakly consistent: it never throws ConcurrentModificationException and may
     * or may not reflect concurrent changes.
     */
    override fun iterator(): MutableIterator<T> = backing.iterator()

    override fun remove(element: T): Boolean = backing.remove(element)

    override fun removeAll(elements: Collection<T>): Boolean = backing.removeAll(elements)

    override fun retainAll(elements: Collection<T>): Boolean = backing.retainAll(elements)
}
