/*
 * Supplies the log text for an OAID request that could not be made.
 */
package com.braviria.internal

internal object OaidErrorMessage : () -> String {
    override fun invoke(): String {
        return "Couldn't request OAID"
    }
}
