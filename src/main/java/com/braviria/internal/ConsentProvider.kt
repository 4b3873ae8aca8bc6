package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

internal class ConsentProvider(private val context: Context) : MessageSource {
    /**
     * GMS/HMS availability is checked once, on first use, then reused.
     */
    private val enabledLazy = lazy {
        isGmsEnabled(context) || isHmsEnabled(context)
    }

    @Volatile
    private var cachedConsent: AdvertisingIdInfo? = null

    override suspend fun loadMessage(): AdvertisingIdInfo? {
        // Returns without a background hop when unavailable (null) or when a value is already
        // cached.
        if (!enabledLazy.value || cachedConsent != null) return cachedConsent
        return withContext(MainThreads.backgroundContext) {
            val odid = requestOdid(context)
            cachedConsent = AdvertisingIdInfo(odid, false)
            return@withContext cachedConsent
        }
    }

    override fun isAvailable(): Boolean = enabledLazy.value
    override fun getMessageId(): String? = cachedConsent?.id
    /**
     * Having no cached value counts as expired.
     */
    override fun isExpired(): Boolean = cachedConsent?.limitAdTracking ?: true
}
