/*
 * Wraps a given message as a supplier that returns it unchanged.
 */
package com.braviria.internal

internal class ErrorReport(private val message: String) : Function0<String> {

    override fun invoke(): String = message
}
