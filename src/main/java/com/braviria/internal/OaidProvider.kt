/*
 * Supplies an advertising id through the MessageSource interface. It fetches the id on the
 * background context only while the availability flag is set and nothing is cached. Otherwise it
 * returns whatever is cached, which may be null.
 */
package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

internal class OaidProvider(val context: Context) : MessageSource {
    /**
     * The availability check runs once, on first access, and its result is kept for the provider's
     * lifetime.
     */
    private val enabledFlag: Boolean by lazy(HuaweiAdIdAvailabilityCheck(this))

    @Volatile
    var cachedInfo: AdvertisingIdInfo? = null

    override fun isAvailable(): Boolean = enabledFlag

    override suspend fun loadMessage(): AdvertisingIdInfo? {
        return if (enabledFlag && cachedInfo == null) {
            withContext(MainThreads.backgroundContext.value) { OaidFetcher(this@OaidProvider).fetch() }
        } else {
            cachedInfo
        }
    }

    override fun getMessageId(): String? = cachedInfo?.id

    /**
     * Counts as expired when nothing is cached or tracking is limited; only an explicit false for
     * limitAdTracking counts as fresh.
     */
    override fun isExpired(): Boolean = cachedInfo?.limitAdTracking != false
}
