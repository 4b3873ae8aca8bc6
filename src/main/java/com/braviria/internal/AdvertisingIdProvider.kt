/*
 * Exposes the advertising ID as a MessageSource whose availability is checked once, lazily.
 */
package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

internal class AdvertisingIdProvider(internal val context: Context) : MessageSource {
    @Volatile
    internal var cachedInfo: AdvertisingIdInfo? = null
    private val available: Lazy<Boolean> = lazy(AdvertisingIdAvailability(this))
    override fun isAvailable(): Boolean = available.value
    /**
     * Fetches on the background context only while available and nothing is cached; otherwise
     * returns cachedInfo, which is null when unavailable.
     */
    override suspend fun loadMessage(): AdvertisingIdInfo? =
        if (available.value && cachedInfo == null) {
            withContext(MainThreads.backgroundContext.value, AdvertisingIdFetcher(this))
        } else cachedInfo

    override fun getMessageId(): String? = cachedInfo?.id
    /**
     * Counts as expired when nothing is cached or the cached info limits ad tracking.
     */
    override fun isExpired(): Boolean = cachedInfo?.limitAdTracking ?: true
}
