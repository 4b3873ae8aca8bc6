/*
 * Returns true when any of three checks finds a match, tried in order: a Superuser APK at a fixed
 * system path, RootBinaryFinder over the PATH directories, then RootBinaryFinder over a fixed list
 * of system and data directories. Any exception ends the check with false after a core-tag report.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import java.io.File

@Suppress("SwallowedException")
internal object RootDetector : () -> Boolean {

    @Suppress("LongMethod")
    override fun invoke(): Boolean = try {
        if (File("/system/app/Superuser.apk").exists()) {
            true
        } else {
            val paths = System.getenv("PATH")
            // An unset or empty PATH returns false at once, so the fixed directory list is then
            // never checked.
            if (paths.isNullOrEmpty()) {
                false
            } else {
                // Example: "/sbin:/system/bin:" splits into "/sbin", "/system/bin" and "", and
                // dropLastWhile removes only the trailing empty entries, so empty entries in the
                // middle remain.
                val pathParts = paths.split(":")
                if (RootBinaryFinder(
                        pathParts
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    )
                ) {
                    true
                } else {
                    RootBinaryFinder(
                        arrayOf(
                            "/sbin/",
                            "/system/bin/",
                            "/system/xbin/",
                            "/data/local/xbin/",
                            "/data/local/bin/",
                            "/system/sd/xbin/",
                            "/system/bin/failsafe/",
                            "/data/local/",
                        )
                    )
                }
            }
        }
    } catch (error: Exception) {
        Logger.Tag.CORE.report(null, RootCheckErrorMessage.instance)
        false
    }
}
