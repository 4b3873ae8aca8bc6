/*
 * Supplies a fixed message reporting that a thread was created, built only when invoked.
 */
package com.braviria.internal

internal object ThreadCreatedMessage : () -> String {
    public override fun invoke(): String {
        return "Braviria thread was created"
    }
}
