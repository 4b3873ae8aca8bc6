/*
 * Supplies the debug log message used when creating the MRGS device id provider fails.
 */
package com.braviria.internal

internal object MrgsDeviceIdError : () -> String {
    override fun invoke() = "Couldn't create MRGS device id provider"
}
