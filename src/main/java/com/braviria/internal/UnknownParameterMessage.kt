/*
 * Log message supplier that names a key getParameter did not recognise.
 */
package com.braviria.internal

internal class UnknownParameterMessage(private val key: String) : () -> String {
    override fun invoke(): String {
        return "APTEnv#getParameter unknown key: $key"
    }
}
