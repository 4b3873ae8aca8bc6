/*
 * Holds pending events in a bounded first-in, first-out queue that drops the oldest entries once
 * it is full. Each real change increments modGeneration, so a caller can tell whether an earlier
 * snapshot is still current. loadEvents puts restored elements ahead of the in-memory ones, and
 * removeEvents deletes the given entries.
 */
package analytics

import kotlin.collections.ArrayDeque

class EventQueue(private val capacity: Int) {
    init {
        require(capacity >= 1)
    }

    /**
     * Increases on every add, on every load that changes contents, and on any removal that removes
     * something.
     */
    var modGeneration: Int = 0
        private set

    private val events = ArrayDeque<Any>()

    fun add(event: Any) {
        if (events.size >= capacity) {
            // Removes just enough of the oldest entries to leave room for one more. With capacity
            // 3 and 3 stored, only index 0 is removed.
            events.subList(0, events.size - capacity + 1).clear()
        }
        events.addLast(event)
        modGeneration++
        logDebug("PendingEvents", "added, new size: ${events.size}, modGeneration: $modGeneration")
    }

    fun loadEvents(elements: List<Any>) {
        // Skipped when the queue is full, so loaded elements never push out newer in-memory
        // events.
        if (elements.isNotEmpty() && events.size < capacity) {
            // Loaded elements count as older. With capacity 5, 2 stored and 4 loaded, the merged
            // list has 6 entries and the first loaded one is dropped.
            val merged = elements + events
            // Keep only the newest entries that fit into the capacity
            val trimmed = merged.drop((merged.size - capacity).coerceAtLeast(0))
            events.clear()
            events.addAll(trimmed)
            modGeneration++
        }
        logDebug("PendingEvents", "onLoaded: ${elements.size}, new size: ${events.size}, modGeneration: $modGeneration")
    }

    fun removeEvents(elements: Collection<Any>): Boolean {
        // Matches by equals, so every stored entry equal to a given element is removed.
        val removed = events.removeAll(elements)
        if (removed) modGeneration++
        logDebug("PendingEvents", "removeAll: ${elements.size}, new size: ${events.size}, modGeneration: $modGeneration")
        return removed
    }

    val isEmpty get() = events.isEmpty()

    fun snapshot(): List<Any> = events.toList()
}
