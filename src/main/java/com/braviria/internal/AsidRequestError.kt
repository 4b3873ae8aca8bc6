/*
 * Supplies a fixed log message about a failed ASID request, built only when invoked.
 */
package com.braviria.internal

internal object AsidRequestError : () -> String {
    public override fun invoke(): String {
        return "Couldn't request ASID"
    }
}
