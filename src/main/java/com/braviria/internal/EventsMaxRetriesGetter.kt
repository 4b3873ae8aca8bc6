package com.braviria.internal

internal class EventsMaxRetriesGetter(
    private val config: RemoteConfig
) : () -> Any? {
    override fun invoke(): Any? {
        // A missing key gives null; a present non-integer value makes optInt return 0.
        return if (config.json.has("eventsMaxRetries")) {
            config.json.optInt("eventsMaxRetries")
        } else {
            null
        }
    }
}
