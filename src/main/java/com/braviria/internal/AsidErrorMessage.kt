/*
 * Lazily supplies the log text for a failed ASID request.
 */
package com.braviria.internal

internal object AsidErrorMessage : () -> Any? {
    override fun invoke(): Any? {
        return "Couldn't request ASID"
    }
}
