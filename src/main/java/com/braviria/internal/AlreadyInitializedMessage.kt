/*
 * Supplies the fixed log message for a repeated initialization call.
 */
package com.braviria.internal

internal object AlreadyInitializedMessage : () -> String {
    override fun invoke(): String = "Braviria SDK is already initialized. Ignore call."
}
