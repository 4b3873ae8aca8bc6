/*
 * Returns the host app's version code as a decimal string.
 */
package com.braviria.internal

import androidx.core.content.pm.PackageInfoCompat

internal class PackageInfoSupplier(private val host: ActivityFlagChecker) : () -> String {

    @Suppress("DEPRECATION")
    override fun invoke(): String {
        val packageInfo = host.context.packageManager.getPackageInfo(host.context.packageName, 0)
        // PackageInfoCompat gives the long version code on every API level.
        return PackageInfoCompat.getLongVersionCode(packageInfo).toString()
    }
}
