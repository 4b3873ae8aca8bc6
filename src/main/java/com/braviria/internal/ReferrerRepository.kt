/*
 * Provides an AdvertisingIdInfo as a MessageSource, loading it on the background context only
 * while enabled and nothing is cached.
 */
package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

internal class ReferrerRepository(internal val context: Context) : MessageSource {

    private val enabledLazy = lazy(FullscreenAdDelegate(this))

    @Volatile
    internal var cachedInfo: AdvertisingIdInfo? = null

    override suspend fun loadMessage(): AdvertisingIdInfo? {
        // When disabled or already cached, no load runs and cachedInfo is returned, which may be
        // null.
        if (enabledLazy.value && cachedInfo == null) {
            return withContext(MainThreads.backgroundContext.value, ActivityRegistry(this))
        }
        return cachedInfo
    }

    override fun getMessageId(): String? {
        return cachedInfo?.id
    }

    override fun isExpired(): Boolean {
        // With nothing cached, this reports true.
        return cachedInfo?.limitAdTracking ?: true
    }

    override fun isAvailable(): Boolean {
        return enabledLazy.value
    }
}
