/*
 * Supplies an AdvertisingIdInfo, but only if a lazy HuaweiAvailabilityCheck passes. The first load
 * fetches it on the background context, and later loads return the cached value. If the check
 * fails, the result is whatever is cached, possibly null.
 */
package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

internal class ConsentProvider(internal val context: Context) : MessageSource {
    private val enabledLazy = lazy(HuaweiAvailabilityCheck(this))

    @Volatile
    internal var cachedConsent: AdvertisingIdInfo? = null

    override suspend fun loadMessage(): AdvertisingIdInfo? {
        if (!enabledLazy.value || cachedConsent != null) return cachedConsent
        // The listener caches the ODID before the coroutine resumes with it.
        return withContext(MainThreads.backgroundContext.value) { OdidRequestCoroutine(this@ConsentProvider).run() }
    }

    override fun isAvailable(): Boolean = enabledLazy.value
    override fun getMessageId(): String? = cachedConsent?.id
    /**
     * A missing cache counts as expired, so this returns true until a load succeeds.
     */
    override fun isExpired(): Boolean = cachedConsent?.limitAdTracking ?: true
}
