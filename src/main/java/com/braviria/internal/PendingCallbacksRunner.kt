/*
 * Under a lock on the owner's list, runs each pending callback in order, then empties the list.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class PendingCallbacksRunner(private val owner: BraviriaSdk) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        synchronized(owner.pendingCallbacks) {
            val pendingCallbacks = owner.pendingCallbacks
            val size = pendingCallbacks.size
            // The loop uses the size read before it starts; callbacks appended during the loop are
            // not run, and clear removes them.
            for (i in 0 until size) {
                pendingCallbacks[i]()
            }
            pendingCallbacks.clear()
        }
    }
}
