/*
 * Supplies the debug log message used when requesting the GAID fails.
 */
package com.braviria.internal

internal object GaidRequestError : () -> String {
    override fun invoke() = "Couldn't request GAID"
}
