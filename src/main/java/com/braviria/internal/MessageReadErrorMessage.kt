/*
 * Supplies the fixed log text used when a message cannot be read from storage.
 */
package com.braviria.internal

internal object MessageReadErrorMessage : () -> String {

    override fun invoke(): String = "Couldn't read message from storage"
}
