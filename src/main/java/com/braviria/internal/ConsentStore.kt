package com.braviria.internal

import android.content.Context

/**
 * Without a cached state, isExpired reports true and messageId is null.
 */
internal class ConsentStore(val context: Context): MessageSource {
    override val isAvailable: Boolean by lazy(AvailabilityCheck.instance)
    val stateLoader by lazy(StateLoaderProvider(this))
    @Volatile
    var cachedState: AdvertisingIdInfo? = null
    override val isExpired: Boolean get() = cachedState?.isExpired ?: true
    override val messageId: String? get() = cachedState?.messageId

    override suspend fun loadMessage(): AdvertisingIdInfo? {
        // If the availability check fails, nothing is loaded and the cached state, possibly null,
        // is returned.
        if (!isAvailable) return cachedState
        return CoroutineHelpers.Switching.runWith(adOperations, LoadStateTask(this, null))
    }
}
