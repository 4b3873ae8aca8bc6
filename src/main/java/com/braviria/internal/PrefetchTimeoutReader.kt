/*
 * Reads "prefetchTimeout" from the remote config JSON as a Long, or returns null when the key is
 * absent.
 */
package com.braviria.internal

internal class PrefetchTimeoutReader(private val remoteConfig: RemoteConfig) : () -> Long? {
    override fun invoke(): Long? = if (remoteConfig.json.has("prefetchTimeout")) {
        remoteConfig.json.optLong("prefetchTimeout")
    } else {
        null
    }
}
