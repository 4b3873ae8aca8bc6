/*
 * Checks whether a package is installed, and queries or resolves the activities that take an
 * intent, choosing the PackageManager overload that suits the running API level.
 */
package ads.util

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build

/** Whether an app is on the device, by its package name, and which activities take an intent. */
object PackageUtils {
    /**
     * A null name gives false without a query; any exception from getPackageInfo, such as
     * NameNotFoundException, also counts as not installed.
     */
    fun isPackageInstalled(packageManager: PackageManager, packageName: String?): Boolean =
        packageName != null && runCatching { packageManager.getPackageInfo(packageName, 0) }.isSuccess

    /**
     * API 33 added the ResolveInfoFlags overloads, so flags is widened to Long for them; older
     * devices use the int form.
     */
    fun queryActivities(packageManager: PackageManager, intent: Intent, flags: Int): List<ResolveInfo> =
        if (Build.VERSION.SDK_INT >= 33) packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flags.toLong()))
        else @Suppress("DEPRECATION") packageManager.queryIntentActivities(intent, flags)

    fun resolveActivityCompat(packageManager: PackageManager, intent: Intent, flags: Int): ResolveInfo? =
        if (Build.VERSION.SDK_INT >= 33) packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(flags.toLong()))
        else @Suppress("DEPRECATION") packageManager.resolveActivity(intent, flags)
}
