/*
 * Message supplier that TempFileCleanupTask logs under the NETWORK tag when a whole cleanup pass
 * fails.
 */
package com.braviria.internal

internal object StorageSetupErrorMessage : ()->String {
    override fun invoke(): String = "Couldn't prepare storage"

}
