/*
 * Builds the log text reporting the SDK initialization time in milliseconds.
 */
package com.braviria.internal

internal class InitFinishedMessage(
    private val elapsedMs: Long
) : () -> Any? {
    override fun invoke(): Any? {
        return "Braviria SDK - initialization has finished: ${elapsedMs}ms"
    }
}
