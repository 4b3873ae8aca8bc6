/*
 * Builds a log message holding the value's runtime class and its string form.
 */
package com.braviria.internal

internal class UnknownTypeMessage(private val value: Any) : () -> String {
    override fun invoke() = "Unknown type: ${value.javaClass} - $value"
}
