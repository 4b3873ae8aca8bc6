/*
 * Supplies the fixed log text used when a tap can't be emulated.
 */
package com.braviria.internal




internal class EmulateTapFailedMessage : () -> String {
    override fun invoke() = "Couldn't emulate tap"
}
