/*
 * Reads the advertising ID for the owner's context, stores it in the owner's cachedInfo and
 * returns it. On any exception it reports the error and returns null, leaving cachedInfo as it
 * was.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope

internal class AdvertisingIdFetcher(
    private val owner: AdvertisingIdProvider,
) : suspend (CoroutineScope) -> AdvertisingIdInfo? {
    override suspend operator fun invoke(scope: CoroutineScope): AdvertisingIdInfo? = try {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(owner.context)
        // A null id becomes an empty string, so the cached info holds a non-null id.
        val id = adInfo.id.orEmpty()
        owner.cachedInfo = AdvertisingIdInfo(
            id = id,
            limitAdTracking = adInfo.isLimitAdTrackingEnabled,
        )
        owner.cachedInfo
    } catch (exception: Exception) {
        Logger.Tag.CORE.report(exception, GaidRequestError)
        null
    }
}
