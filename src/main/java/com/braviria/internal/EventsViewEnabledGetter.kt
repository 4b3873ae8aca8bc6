/*
 * Reads eventsIsViewEnabled from the remote config JSON; an absent key gives null, not
 * optBoolean's false.
 */
package com.braviria.internal

internal class EventsViewEnabledGetter(
    private val config: RemoteConfig
) : () -> Any? {
    override fun invoke(): Any? {
        return if (config.json.has("eventsIsViewEnabled")) {
            config.json.optBoolean("eventsIsViewEnabled")
        } else {
            null
        }
    }
}
