package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Calls go straight to the queue, and it rejects null elements, so add(null) throws despite the
 * Any? type.
 */
class ConcurrentQueueCollection constructor(val backing: ConcurrentLinkedQueue<Any?> = ConcurrentLinkedQueue<Any?>()): MutableCollection<Any?> {
    /**
     * size walks the whole queue, so it takes linear time and may be outdated under concurrent
     * change.
     */
    override val size: Int
        get() = backing.size

    override fun add(element: Any?): Boolean = backing.add(element)

    override fun addAll(elements: Collection<Any?>): Boolean = backing.addAll(elements)

    override fun clear() {
        backing.clear()
    }

    override fun contains(element: Any?): Boolean = backing.contains(element)

    override fun containsAll(elements: Collection<Any?>): Boolean = backing.containsAll(elements)

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<Any?> = backing.iterator()

    override fun remove(element: Any?): Boolean = backing.remove(element)

    override fun removeAll(elements: Collection<Any?>): Boolean = backing.removeAll(elements)

    override fun retainAll(elements: Collection<Any?>): Boolean = backing.retainAll(elements)
}
