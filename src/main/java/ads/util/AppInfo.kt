/*
 * Reads the app's package name, label, version and installer without throwing: a failed lookup
 * gives the package name for the label, an empty string for the version, and null for the
 * installer.
 */
package ads.util

import android.content.Context
import android.os.Build

/** What the package manager says about the app. */
object AppInfo {
    fun getPackageName(context: Context): String = context.packageName

    fun getAppLabel(context: Context): String =
        runCatching { context.applicationInfo.loadLabel(context.packageManager).toString() }.getOrDefault(context.packageName)

    fun getVersionName(context: Context): String =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: ""

    fun getInstallerPackageName(context: Context): String? = runCatching {
        val pm = context.packageManager
        // From Android R on, the installer comes from getInstallSourceInfo; older releases use the
        // deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) pm.getInstallSourceInfo(context.packageName).installingPackageName
        else @Suppress("DEPRECATION") pm.getInstallerPackageName(context.packageName)
    }.getOrNull()
}
