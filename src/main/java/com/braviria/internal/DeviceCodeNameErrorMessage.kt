/*
 * Builds a log message that names the failed ro.build.product lookup and its cause.
 */
package com.braviria.internal

internal class DeviceCodeNameErrorMessage(private val cause: Throwable) : () -> String {
    override fun invoke(): String {
        return "Couldn't get deviceCodeName by ro.build.product, cause: $cause"
    }
}
