package compat

import android.os.Build

/** The Android versions the SDK runs on. */
object ApiLevel {
    /** The SDK needs API 28 (Android 9) or newer. */
    fun isUnsupported(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.P
}
