/*
 * Returns the remote config's ad cache file request retry count, or null when the key is absent.
 */
package com.braviria.internal

internal class AdCacheRetriesProvider(private val settings: RemoteConfig) : () -> Int? {
    override fun invoke(): Int? = if (settings.json.has("adCacheFileRequestRetries"))
        settings.json.optInt("adCacheFileRequestRetries")
    else
        null
}
