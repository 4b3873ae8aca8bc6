package com.braviria.internal

import android.util.Log

/**
 * The console logger's default: on when the "BraviriaSDK" log tag is loggable at DEBUG.
 */
internal object LoggingEnabledByDefault : () -> Boolean {
    override fun invoke(): Boolean = Log.isLoggable("BraviriaSDK", Log.DEBUG)
}
