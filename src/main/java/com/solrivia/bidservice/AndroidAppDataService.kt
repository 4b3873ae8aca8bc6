/*
 * Reads the host app's display label, version name and package name from the package manager and
 * returns them as an AppData.
 */
package com.solrivia.bidservice

import android.content.Context

class AndroidAppDataService(
    private val context: Context
) : AppDataService {

    override fun getAppData(): AppData {
        var name = "(unknown)"
        var version: String? = null
        var bundle: String? = null

        // The steps run in order so a later failure keeps earlier values. For example, if
        // getApplicationInfo throws, bundle already holds the package name while name stays
        // "(unknown)" and version stays null.
        try {
            val packageName = context.packageName
            bundle = packageName
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            val applicationLabel = packageManager.getApplicationLabel(applicationInfo)
            name = applicationLabel.toString()
            version = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Throwable) {
            // Whatever was read before the failure is kept
        }

        return AppData(
            name = name,
            version = version,
            bundle = bundle
        )
    }
}
