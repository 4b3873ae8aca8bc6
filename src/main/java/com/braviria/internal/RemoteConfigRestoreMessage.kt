/*
 * Supplies the log text for skipping a remote config restore without a cache.
 */
package com.braviria.internal

internal object RemoteConfigRestoreMessage : () -> String {
    override fun invoke(): String {
        return "Restore remote config skipped, cause: no cache."
    }
}
