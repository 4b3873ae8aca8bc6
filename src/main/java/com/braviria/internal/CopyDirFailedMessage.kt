/*
 * Supplies the fixed log message for a failed directory copy, built only when invoked.
 */
package com.braviria.internal

internal object CopyDirFailedMessage : () -> String {
    override fun invoke() = "Couldn't copy directory"
}
