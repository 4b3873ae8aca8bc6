package tech.jalvalor.core_sdk.core

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Wraps a copy of the list in a thread-safe CopyOnWriteList
 */
fun <T> toThreadSafeList(list: List<T>): CopyOnWriteList<T> {
    // Every write to the backing array copies it, so this suits lists that are read far more often
    // than written.
    return CopyOnWriteList(CopyOnWriteArrayList(list))
}
