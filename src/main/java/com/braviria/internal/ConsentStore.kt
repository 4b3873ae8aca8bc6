package com.braviria.internal

import android.content.Context
import kotlinx.coroutines.withContext

/**
 * Without a cached state, isExpired reports true and messageId is null.
 */
internal class ConsentStore(val context: Context): MessageSource {
    val configLazy = lazy(OpenUdidPreferences(this))
    /** Available once an OpenUDID is stored on this device. */
    override fun isAvailable(): Boolean = configLazy.value.contains("openUdid")
    @Volatile
    var cachedState: AdvertisingIdInfo? = null
    override fun isExpired(): Boolean = cachedState?.limitAdTracking ?: true
    override fun getMessageId(): String? = cachedState?.id

    override suspend fun loadMessage(): AdvertisingIdInfo? {
        // If the availability check fails, nothing is loaded and the cached state, possibly null,
        // is returned.
        if (!isAvailable()) return cachedState
        return withContext(MainThreads.backgroundContext.value) { OpenUdidLoader(this@ConsentStore).load() }
    }
}
