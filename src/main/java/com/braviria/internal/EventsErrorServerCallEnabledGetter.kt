/*
 * Reads an optional remote flag and keeps a missing key distinct from false.
 */
package com.braviria.internal

/**
 * Get "eventsErrorServerCallEnabled" value from [RemoteConfig]
 */
internal class EventsErrorServerCallEnabledGetter(
    private val settings: RemoteConfig
) :
    () -> Boolean? {
    /**
     * optBoolean gives false for a value it can't read as a boolean.
     */
    override operator fun invoke(): Boolean? {
        return if (settings.json.has("eventsErrorServerCallEnabled")) settings.json.optBoolean(
            "eventsErrorServerCallEnabled"
        ) else null
    }
}
