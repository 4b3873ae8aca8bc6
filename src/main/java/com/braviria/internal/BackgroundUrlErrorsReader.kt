/*
 * Reads a remote config flag, returning null when the key is absent so callers can tell "unset"
 * from false.
 */
package com.braviria.internal

internal class BackgroundUrlErrorsReader(
    val settings: RemoteConfig
) : () -> Boolean? {

    override fun invoke(): Boolean? {
        return if (settings.json.has("eventsBackgroundUrlErrorsEnabled")) {
            settings.json.optBoolean("eventsBackgroundUrlErrorsEnabled")
        } else {
            null
        }
    }
}
