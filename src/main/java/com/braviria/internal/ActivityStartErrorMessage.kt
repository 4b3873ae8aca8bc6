/*
 * Supplies a constant error message for a failed activity start.
 */
package com.braviria.internal

internal object ActivityStartErrorMessage : () -> String {

    override fun invoke() = "Couldn't start BraviriaActivity"
}
