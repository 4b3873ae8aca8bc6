/*
 * Supplies the fixed log text for a started OMID session.
 */
package com.braviria.internal

internal object OmidStartedMessage : Function0<String> {
    override fun invoke() = "Omid session started"
}
