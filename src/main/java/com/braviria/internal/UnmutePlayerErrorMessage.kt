/*
 * Supplies the log text for failing to unmute the player.
 */
package com.braviria.internal

internal class UnmutePlayerErrorMessage : () -> String {
    override fun invoke() = "Couldn't unmute player"
}
