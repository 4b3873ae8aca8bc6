package com.braviria.internal

import com.braviria.ads.AptError

/**
 * [EventSource.NATIVE] event representing a native-layer error.
 *
 * @param error The [AptError] details describing the failure.
 */
internal class NativeError(
    error: AptError2,
    flags: BitFlag?
) : AdEvent(EventSource.NATIVE, flags) {
    /**
     * Exposed through the public AptError type rather than the internal implementation.
     */
    val error: AptError = error
}
