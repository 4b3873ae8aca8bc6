/*
 * Supplies a fixed log message for exceptions thrown by the onAdLoaded consumer.
 */
package com.braviria.internal

internal object OnAdLoadedErrorMessage :
    () -> String {
    override fun invoke(): String {
        return "onAdLoaded, consumer thrown exception"
    }
}
