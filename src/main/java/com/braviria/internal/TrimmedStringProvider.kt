/*
 * Returns the held text without leading or trailing whitespace, trimming again on each call.
 */
package com.braviria.internal

internal class TrimmedStringProvider(private val text: String) : Function0<String> {

    override fun invoke(): String {
        return text.trim()
    }
}
