/*
 * Supplies a fixed log message saying that a tap couldn't be emulated.
 */
package com.braviria.internal

internal class TapEmulationFailureMessage : () -> String {

	override fun invoke() = "Couldn't emulate tap"
}
