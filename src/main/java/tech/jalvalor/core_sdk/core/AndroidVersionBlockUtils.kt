/*
 * Reports whether the OS major version, meaning the release text before its first dot ("13.1"
 * gives "13"), is in the configured blocked list.
 */
package tech.jalvalor.core_sdk.core

import android.os.Build

/**
 * Utility for checking if the current OS version is blocked.
 */
internal object AndroidVersionBlockUtils {
    fun isAndroidVersionBlocked(): Boolean {
        val version = try {
            Build.VERSION.RELEASE.substringBefore(".")
        } catch (t: Throwable) {
            "6"
        }
        
        return try {
            AdCacheManager.config.blockedAndroidVersions.contains(version)
        } catch (t: Throwable) {
            ErrorLogger.reportError(
                t.stackTraceToString(),
                type = "ANDROID_VERSION_BLOCKED_EXCEPTION"
            )
            // If the config cannot be read, the error is logged and the version counts as blocked.
            true
        }
    }
}
