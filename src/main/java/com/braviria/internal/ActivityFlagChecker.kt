/*
 * Holds a Context and lazily built preferences, and exposes package and device details as lazy
 * properties, each computed once on first read by a provider that receives this checker.
 * hasFlagSet reports whether BraviriaActivity is declared hardware-accelerated and caches that
 * answer.
 */
package com.braviria.internal

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import com.braviria.internal.ads.ui.BraviriaActivity

internal class ActivityFlagChecker(
    internal val context: Context,
    internal val prefsProvider: Lazy<SharedPreferences>,
) {
    /**
     * Reads the activity's manifest flags through the passed context and tests the
     * FLAG_HARDWARE_ACCELERATED bit; the second null check inside the lock stops concurrent first
     * callers from querying twice.
     */
    fun hasFlagSet(context: Context): Boolean =
        cachedFlag ?: synchronized(this) {
            cachedFlag
                ?: context.packageManager.getActivityInfo(ComponentName(context, BraviriaActivity::class.java), 0)
                    .let { (it.flags and ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0 }
                    .also { cachedFlag = it }
        }

    private var cachedFlag: Boolean? = null

    internal val packageName by lazy(PackageNameProvider(this))

    internal val language by lazy(LanguageProvider(this))

    internal val installerName by lazy(InstallerNameProvider(this))

    internal val versionName by lazy(PackageVersionNameSupplier(this))

    internal val packageInfo by lazy(PackageInfoSupplier(this))

    internal val installInstanceId by lazy(InstallInstanceIdProvider(this))
}
