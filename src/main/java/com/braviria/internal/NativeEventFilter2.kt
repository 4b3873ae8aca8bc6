/*
 * Accepts only NativeError events whose source is NATIVE and whose flags equal MASK_16 exactly.
 */
package com.braviria.internal

internal object NativeEventFilter2 : (AdEvent) -> Boolean {
    override fun invoke(event: AdEvent): Boolean {
        return event is NativeError
            && event.source == EventSource.NATIVE
            && event.flags == BitFlag.MASK_16
    }
}
