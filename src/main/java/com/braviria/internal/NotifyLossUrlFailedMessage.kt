package com.braviria.internal

/**
 * Supplied as a function; SendEventCoroutine reports it with ErrorReporter.ADS.
 */
internal object NotifyLossUrlFailedMessage : () -> String {
    override fun invoke() = "NotifyLossUrl failed"
}
