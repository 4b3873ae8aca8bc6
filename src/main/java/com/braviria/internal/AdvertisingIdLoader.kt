/*
 * Reads the advertising ID and the limit-ad-tracking setting from the system secure settings. It
 * stores them on the repository's cache and returns them, or null if anything fails.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.provider.Settings
import kotlinx.coroutines.CoroutineScope

internal class AdvertisingIdLoader(
    private val repository: ReferrerRepository
) : suspend CoroutineScope.() -> AdvertisingIdInfo? {
    override suspend fun invoke(scope: CoroutineScope): AdvertisingIdInfo? {
        return try {
            val contentResolver = repository.context.contentResolver
            // A missing ID becomes an empty string, so the cached info is still built.
            val advertisingId = Settings.Secure.getString(contentResolver, "advertising_id") ?: ""
            // getInt without a default throws when the key is absent, which the catch turns into
            // null; any value other than 1 means tracking is not limited.
            val isLimitAdTrackingEnabled = Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 1
            repository.cachedInfo = AdvertisingIdInfo(advertisingId, isLimitAdTrackingEnabled)
            repository.cachedInfo
        } catch (e: Exception) {
            Logger.Tag.CORE.logError(e, ActivityState)
            null
        }
    }
}
