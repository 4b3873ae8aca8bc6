/*
 * Supplies the fixed message for a failed session restore from cache.
 */
package com.braviria.internal

internal object RestoreSessionErrorMessage : () -> String {
    override fun invoke() = "Couldn't restore session from cache."
}
