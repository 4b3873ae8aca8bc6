/*
 * Builds, only when invoked, an observer-failure log line from the wrapped error's message.
 */
package com.braviria.internal

internal class ObserverFailureMessage(private val error: Throwable) : () -> String {
    override fun invoke(): String = "Observer failed: ${error.message}"
}
