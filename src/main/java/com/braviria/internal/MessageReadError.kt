/*
 * Builds a log message for a message that could not be read.
 */
package com.braviria.internal

internal class MessageReadError(private val message: String) : () -> String {

    override fun invoke(): String = "Couldn't read a message: $message."
}
