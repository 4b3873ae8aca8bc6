/*
 * Supplies a fixed message about failing to validate the app key, built only when invoked.
 */
package com.braviria.internal

internal object InvalidAppKeyMessage : () -> String {
    override fun invoke(): String {
        return "Couldn't validate app key"
    }
}
