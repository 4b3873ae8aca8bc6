/*
 * Copies the event timeout, retry limit and retry interval from the tracker's remote config. If
 * any link is null, it falls back to 60000 ms, 100 attempts and 120000 ms.
 */
package com.braviria.internal

internal class EventConfigApplier(private val holder: EventTracker) :
    (PendingRequest) -> Unit {
    override fun invoke(value: PendingRequest) {
        with(value) {
            timeout = holder.config.remoteConfig
                ?.eventsTimeout?.value ?: 60000L
            maxAttempts = holder.config.remoteConfig
                ?.eventsMaxRetries?.value ?: 100
            retryInterval = holder.config.remoteConfig
                ?.eventsRetryTimeout?.value ?: 120000L
        }
    }
}
