/*
 * Supplies the fixed log text used when restoring the remote config fails.
 */
package com.braviria.internal

internal object RestoreConfigFailedMessage : () -> String {

    override fun invoke(): String = "Restore remote config failed, cause: "
}
