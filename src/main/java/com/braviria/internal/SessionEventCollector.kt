/*
 * Reacts to app lifecycle changes. Becoming active starts a session, makes sure the ad cache's
 * worker thread is running and unpauses the cache. Going inactive persists the session and pauses
 * the cache with a wall-clock timestamp.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class SessionEventCollector(
    private val state: BraviriaSdk,
) : FlowCollector<LifecycleState> {

    override suspend fun emit(value: LifecycleState) {
        when (value) {
            LifecycleState.ACTIVE -> {
                state.sessionManager.value.startSession()
                val adCache = state.adCache.value
                // Start the worker thread once; re-checked under the lock to avoid a double start
                if (!adCache.workerThread.isAlive) {
                    synchronized(adCache.workerThread) {
                        if (!adCache.workerThread.isAlive) {
                            adCache.workerThread.start()
                        }
                    }
                }
                adCache.isPaused = false
                // Reset to 0L so that the pause time from the last NOT_ACTIVE is not kept.
                adCache.pausedAt = 0L
            }

            LifecycleState.NOT_ACTIVE -> {
                val log = state.logger
                // debugMode may be null; only an explicit true stops the flush timer.
                if (log.debugMode == true) {
                    log.flushTimer.stop()
                }
                state.sessionManager.value.persistSession()
                val adCache = state.adCache.value
                adCache.isPaused = true
                // Epoch milliseconds, so a change to the device clock shifts this value.
                adCache.pausedAt = System.currentTimeMillis()
            }
        }
    }
}
