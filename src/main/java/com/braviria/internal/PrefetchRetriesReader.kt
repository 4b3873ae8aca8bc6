/*
 * Reads "prefetchFileRequestRetries" from the remote config JSON. It returns null when the key is
 * absent, instead of the zero default.
 */
package com.braviria.internal

internal class PrefetchRetriesReader(private val config: RemoteConfig) : () -> Int? {
    override fun invoke(): Int? {
        if (!config.json.has("prefetchFileRequestRetries")) {
            return null
        }

        return config.json.optInt("prefetchFileRequestRetries")
    }
}
