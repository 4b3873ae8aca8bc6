/*
 * Suspends until the owner's readiness holder is ready, then stores and returns the response text.
 * A ResumeRunnable built with the continuation either runs at once or is queued in the holder's
 * pending list, which is locked on itself.
 */
package com.braviria.internal

import kotlin.coroutines.suspendCoroutine

internal suspend fun ReadyWaitOwner.awaitReady(): String {
    var ready = readiness?.let { holder ->
        suspendCoroutine { continuation ->
            val runnable: Runnable = ResumeRunnable(holder, continuation)
            // Resume at once if the source is ready, otherwise queue until it reports ready
            val isReady = holder.source::class.java.getMethod("isReady").invoke(holder.source) as Boolean
            if (isReady) {
                runnable.run()
            } else {
                synchronized(holder.pending) {
                    holder.pending.add(runnable)
                }
                // The runnable is listed before readiness is requested.
                holder.requestReady()
            }
        } as ReadyResponse?
    }

    // A null holder, response, data or text each give an empty string, which is both stored in
    // result and returned.
    result = ready?.data?.text ?: ""

    return ready?.data?.text ?: ""
}
