/*
 * Reads eventsRetryTimeout from the remote config JSON; an absent key gives null, not optLong's 0.
 */
package com.braviria.internal

internal class EventsRetryTimeoutGetter(
    private val config: RemoteConfig
) : () -> Long? {
    override fun invoke(): Long? {
        return if (config.json.has("eventsRetryTimeout")) {
            config.json.optLong("eventsRetryTimeout")
        } else {
            null
        }
    }
}
