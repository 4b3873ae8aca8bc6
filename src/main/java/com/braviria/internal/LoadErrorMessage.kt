/*
 * Supplies the fixed log text for a failed advertising load.
 */
package com.braviria.internal

internal data object LoadErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't load advertising"
}
