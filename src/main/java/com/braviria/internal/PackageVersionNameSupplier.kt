/*
 * Returns the host app's versionName from its package info, which may be null.
 */
package com.braviria.internal

internal class PackageVersionNameSupplier(private val host: ActivityFlagChecker) : () -> String? {

    override fun invoke() =
        host.context.packageManager.getPackageInfo(host.context.packageName, 0).versionName
}
