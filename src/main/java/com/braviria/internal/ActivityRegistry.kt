package com.braviria.internal

import android.provider.Settings
import kotlinx.coroutines.CoroutineScope

/**
 * Reads the AFID and its limit-ad-tracking flag from the secure settings and caches them in the
 * repository; null when they can't be read.
 */
internal class ActivityRegistry(private val repository: ReferrerRepository) : suspend (CoroutineScope) -> AdvertisingIdInfo? {
    override suspend fun invoke(scope: CoroutineScope): AdvertisingIdInfo? = runCatching {
        val resolver = repository.context.contentResolver
        AdvertisingIdInfo(
            Settings.Secure.getString(resolver, "advertising_id"),
            Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) != 0,
        ).also { repository.cachedInfo = it }
    }.getOrNull()
}
