/*
 * Supplies the fixed log text for a failed stop of the logger thread.
 */
package com.braviria.internal

internal object ThreadStopErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't stop the logger thread"
}
