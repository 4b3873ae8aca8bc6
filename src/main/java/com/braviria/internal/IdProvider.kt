/*
 * Supplies advertising id info as a MessageSource, but only when Google Play services are present.
 * It fetches on the background context only while nothing is cached; otherwise it returns the
 * cached value, which may be null.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.Context
import kotlinx.coroutines.withContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

internal class IdProvider(internal val context: Context) : MessageSource {

    /**
     * Volatile, so a value written on one thread is seen by readers on other threads.
     */
    @Volatile
    internal var cachedInfo: AdvertisingIdInfo? = null

    /**
     * Computed once, on first use. Any thrown error is logged and counts as unavailable.
     */
    private val gmsAvailable: Boolean by lazy {
        try {
            GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        } catch (t: Throwable) {
            Logger.Tag.CORE.warn(AsidUnavailableMessage(t))

            false
        }
    }

    override suspend fun loadMessage(): AdvertisingIdInfo? {
        return if (gmsAvailable && cachedInfo == null) {
            withContext(MainThreads.backgroundContext.value) { AppSetIdFetcher(this@IdProvider).fetch() }
        } else {
            cachedInfo
        }
    }

    override fun isAvailable(): Boolean = gmsAvailable

    override fun getMessageId(): String? = cachedInfo?.id

    override fun isExpired(): Boolean {
        // Missing cached info counts as expired, and so does limited ad tracking.
        return cachedInfo?.limitAdTracking ?: true
    }
}
