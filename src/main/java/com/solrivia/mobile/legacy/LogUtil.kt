/*
 * Both error overloads end in Log.e; the one-argument form logs under the fixed tag
 * "SolriviaMobile".
 */
package com.solrivia.mobile.legacy

import android.util.Log

/**
 * The rendering engine's logger, on android.util.Log.
 */
object LogUtil {
    private const val DEFAULT_TAG = "SolriviaMobile"

    @JvmStatic
    fun error(message: String) = error(DEFAULT_TAG, message)

    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
