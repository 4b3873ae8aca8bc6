package com.braviria.internal

internal class PackageNameProvider(private val app: ActivityFlagChecker) : () -> String {
    /**
     * Returns the package name of the context held by app.
     */
    override fun invoke(): String = app.context.packageName
}
