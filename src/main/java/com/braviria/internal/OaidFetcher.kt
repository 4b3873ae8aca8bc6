/*
 * Reads the advertising id and tracking limit once, caches them in the provider, and on any
 * failure logs and returns null.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.huawei.hms.ads.identifier.AdvertisingIdClient

@Suppress("SwallowedException")
internal class OaidFetcher(
    private val holder: OaidProvider,
) {

    suspend fun fetch(): AdvertisingIdInfo? = try {
        val infoClient: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(holder.context)
        // A null id becomes an empty string, so AdvertisingIdInfo always gets a value.
        val id: String = infoClient.id ?: ""

        // Stored before returning, so later loadMessage calls serve this cache instead of fetching
        // again.
        holder.cachedInfo = AdvertisingIdInfo(
            id = id,
            limitAdTracking = infoClient.isLimitAdTrackingEnabled,
        )

        holder.cachedInfo
    } catch (exception: Exception) {
        // A failure leaves the cache null, so the provider's next load tries again.
        Logger.Tag.CORE.report(exception, OaidErrorMessage)

        null
    }
}
