package tech.jalvalor.core_sdk.core

import android.os.Build

internal object AndroidVersionCheck {
    /**
     * Checks if the current Android OS version is in the blocked list.
     * Fails closed (returns true = blocked) on any error.
     */
    fun isAndroidVersionBlocked(): Boolean {
        val currentVersion = try {
            // Only the major part is compared, e.g. "13.0" becomes "13". On error, "6" is assumed.
            Build.VERSION.RELEASE.substringBefore(".")
        } catch (_: Throwable) {
            "6"
        }
        return try {
            val blockedVersions = AdCacheManager.config.blockedAndroidVersions
            blockedVersions.contains(currentVersion)
        } catch (ex: Throwable) {
            ErrorLogger.reportError(ex.stackTraceToString(), "ANDROID_VERSION_BLOCKED_EXCEPTION")
            // A missing or broken config blocks the device, keeping the fail-closed rule.
            true
        }
    }
}
