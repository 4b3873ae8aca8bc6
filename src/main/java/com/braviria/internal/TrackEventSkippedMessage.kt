/*
 * Supplies the message logged when trackEvent is skipped before initialisation.
 */
package com.braviria.internal

internal object TrackEventSkippedMessage : () -> String {
    override fun invoke() = "MediationAdapter skipped trackEvent, cause: SDK is not initialized."

}
