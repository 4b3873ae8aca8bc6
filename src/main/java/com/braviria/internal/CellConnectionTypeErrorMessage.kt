/*
 * Builds, when invoked, the log message for a failed cell connection type lookup, including the
 * exception's message.
 */
package com.braviria.internal

internal class CellConnectionTypeErrorMessage(private val exception: Exception) :
    () -> String {

    override fun invoke(): String = "Can't get cell connection type: ${exception.message}"

}
