/*
 * Returns the remote config's "backgroundUrlTimeout", or null when the key is absent; a
 * non-numeric value reads as 0.
 */
package com.braviria.internal

internal class BackgroundUrlTimeoutReader(private val config: RemoteConfig) : Function0<Long?> {
    override fun invoke(): Long? = config.run {
        if (json.has("backgroundUrlTimeout")) json.optLong("backgroundUrlTimeout") else null
    }
}
