/*
 * Runs each queued SDK listener once and then empties the list, all while holding the list's lock.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class PendingCallbackFlusher(private val sdk: BraviriaSdk) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        synchronized(sdk.listeners) {
            sdk.listeners.forEach { listener -> listener.invoke() }
            sdk.listeners.clear()
        }
    }
}
