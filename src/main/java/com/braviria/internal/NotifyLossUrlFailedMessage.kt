package com.braviria.internal

import com.braviria.internal.logger.Logger

/**
 * Supplied as a function; SendEventCoroutine reports it with Logger.Tag.ADS.
 */
internal object NotifyLossUrlFailedMessage : () -> String {
    override fun invoke() = "NotifyLossUrl failed"
}
