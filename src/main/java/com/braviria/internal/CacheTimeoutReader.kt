/*
 * Returns adCacheFileRequestTimeout from the remote config JSON, or null when the key is absent.
 */
package com.braviria.internal

internal class CacheTimeoutReader(private val config: RemoteConfig) : () -> Long? {

    override fun invoke(): Long? = if (config.json.has("adCacheFileRequestTimeout")) {
        config.json.optLong("adCacheFileRequestTimeout")
    } else {
        null
    }
}
