/*
 * Applies settings to a PendingRequest. Any status code is accepted only when the flag is off, and
 * the timeout defaults to 60000 without a remote value.
 */
package com.braviria.internal

internal class UrlConfigurer(
    private val enabled: Boolean,
    private val timeoutSeconds: Int,
    private val settings: EventTracker
) : (PendingRequest) -> Unit {
    override fun invoke(params: PendingRequest) {
        params.acceptsAnyStatusCode = enabled.not()
        // A value of zero or below still gives one attempt.
        params.maxAttempts = timeoutSeconds.coerceAtLeast(1)
        params.timeout = settings.config.remoteConfig?.backgroundUrlTimeout?.value
            ?: 60000L
    }
}
