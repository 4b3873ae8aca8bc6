/*
 * Reads the stored openUdid from the holder's configuration and caches it on the holder as
 * AdvertisingIdInfo with the flag false. A missing value becomes an empty string, and any
 * exception is logged and returns null.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

internal class OpenUdidLoader(
    private val holder: ConsentStore
) {
    fun load(): AdvertisingIdInfo? {
        return try {
            holder.cachedState = AdvertisingIdInfo(
                holder.configLazy.value.getString("openUdid", "") ?: "",
                false
            )
            holder.cachedState
        } catch (e: Exception) {
            Logger.Tag.CORE.error(e, OpenUdidReadErrorMessage)
            null
        }
    }
}
