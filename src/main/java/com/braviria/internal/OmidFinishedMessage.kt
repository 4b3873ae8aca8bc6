/*
 * Supplies the fixed log text for a finished OMID session.
 */
package com.braviria.internal

internal object OmidFinishedMessage : Function0<String> {
    override fun invoke() = "Omid session finished"
}
