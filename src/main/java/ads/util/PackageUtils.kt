package ads.util

import android.content.pm.PackageManager

/** Whether an app is on the device, by its package name. */
object PackageUtils {
    fun isPackageInstalled(packageManager: PackageManager, packageName: String?): Boolean =
        packageName != null && runCatching { packageManager.getPackageInfo(packageName, 0) }.isSuccess
}
