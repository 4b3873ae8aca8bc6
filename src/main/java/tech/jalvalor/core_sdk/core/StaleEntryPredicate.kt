/*
 * Matches map entries whose Long key is at or below the threshold; ParallelRequestCounter.clear
 * removes every match.
 */
package tech.jalvalor.core_sdk.core

import java.util.concurrent.atomic.AtomicInteger

class StaleEntryPredicate(val threshold: Long) : (MutableMap.MutableEntry<Long, AtomicInteger>) -> Boolean {
    override fun invoke(entry: MutableMap.MutableEntry<Long, AtomicInteger>): Boolean {
        return entry.key <= threshold
    }
}
