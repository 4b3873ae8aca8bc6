/*
 * Supplies the fixed message prefix logged when writing remote config to the cache fails.
 */
package com.braviria.internal

internal object RemoteConfigCacheErrorMessage : () -> String {
    override fun invoke(): String = "Write remote config to cache failed, cause: "
}
