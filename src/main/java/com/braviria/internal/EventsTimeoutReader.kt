/*
 * Reads eventsTimeout from the remote config JSON. The has check returns null for a missing key,
 * since optLong alone would yield 0.
 */
package com.braviria.internal

internal class EventsTimeoutReader(
    private val settings: RemoteConfig,
) : () -> Long? {

    override fun invoke(): Long? =
        if (settings.json.has("eventsTimeout")) settings.json.optLong("eventsTimeout") else null
}
