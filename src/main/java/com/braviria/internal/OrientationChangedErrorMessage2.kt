/*
 * Fixed log message supplier for an exception raised while handling onOrientationChanged.
 */
package com.braviria.internal

internal object OrientationChangedErrorMessage2 : () -> String {
    override fun invoke(): String {
        return "onOrientationChanged got an exception"
    }
}
