package com.braviria.internal

import android.os.Build

/**
 * Provides and caches the package name of the application installer.
 * Returns an empty string if it cannot be determined.
 * Implements invoke to support usage as a function.
 */
internal class InstallerNameProvider(private val installerSource: ActivityFlagChecker) : () -> String {


    override fun invoke(): String {

        // The cached value is read first, so the package manager is queried only on a miss.
        var installerName = installerSource.prefsProvider.value.getString(keyInstallerName, null)

        if (installerName == null) {
            // API 30 (R) and newer use getInstallSourceInfo in place of the deprecated call.
            installerName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installerSource.context.packageManager
                    .getInstallSourceInfo(installerSource.context.packageName)
                    .installingPackageName
            } else {
                @Suppress("DEPRECATION")
                installerSource.context.packageManager
                    .getInstallerPackageName(installerSource.context.packageName)
            }
            // A null result is stored as "", so later calls hit the cache and never query again.
            installerSource.prefsProvider.value.edit()
                .putString(keyInstallerName, installerName.orEmpty())
                .apply()
        }
        return installerName.orEmpty()
    }

    companion object {
        /** Key used to store and retrieve the installer package name in SharedPreferences. */
        private const val keyInstallerName = "appInstallerName"
    }
}
