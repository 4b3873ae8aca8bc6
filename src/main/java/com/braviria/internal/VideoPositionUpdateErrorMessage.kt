/*
 * Supplies the fixed log message for a failed video position update.
 */
package com.braviria.internal

internal object VideoPositionUpdateErrorMessage : () -> String {

    override fun invoke(): String = "Couldn't updateVideoCurrentPosition"
}
