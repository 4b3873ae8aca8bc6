package tech.jalvalor.core_sdk.core

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Writes copy the backing array, so iterators see a fixed snapshot.
 */
internal class CopyOnWriteList<T>(
    private val backing: CopyOnWriteArrayList<T> = CopyOnWriteArrayList()
) : MutableList<T> by backing
