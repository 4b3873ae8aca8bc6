/*
 * Overwrites a pending request's failed-attempt count with the given number and stamps the current
 * time.
 */
package com.braviria.internal

internal class ModifyStateWithTimestamp(private val method: Int) : (PendingRequest) -> Unit {
    override operator fun invoke(pendingRequest: PendingRequest) {
        pendingRequest.failedAttempts = method
        pendingRequest.lastSendTime = System.currentTimeMillis()
    }
}
