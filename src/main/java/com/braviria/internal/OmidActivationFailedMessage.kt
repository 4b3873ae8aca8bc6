/*
 * Supplies the fixed log text for a failed Omid SDK activation.
 */
package com.braviria.internal

internal object OmidActivationFailedMessage : () -> String {

    override fun invoke(): String = "Couldn't activate Omid SDK"
}
