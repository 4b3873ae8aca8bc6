/*
 * Reads eventsMaxRetries from the remote config JSON; an absent key gives null, not optInt's 0.
 */
package com.braviria.internal

internal class EventsMaxRetriesGetter(
    private val config: RemoteConfig
) : () -> Int? {
    override fun invoke(): Int? {
        return if (config.json.has("eventsMaxRetries")) {
            config.json.optInt("eventsMaxRetries")
        } else {
            null
        }
    }
}
