/*
 * Reads eventsTemplateReadyTimeout from the remote config JSON. The has check makes a missing key
 * return null instead of optLong's default of 0.
 */
package com.braviria.internal

internal class EventsTemplateTimeoutGetter(private val settings: RemoteConfig) : () -> Long? {
    override fun invoke(): Long? {
        if (settings.json.has("eventsTemplateReadyTimeout")) {
            return settings.json.optLong("eventsTemplateReadyTimeout")
        }
        return null
    }
}
