/*
 * Prefixes a Koin message with "[Koin]: " for the SDK log.
 */
package com.braviria.internal

internal class KoinLogMessage(
    private val message: String
) : () -> Any? {
    override fun invoke(): Any? {
        return "[Koin]: $message"
    }
}
