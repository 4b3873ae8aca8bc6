package com.braviria.internal

/**
 * Message supplier; the string is only produced when invoked.
 */
internal object NotifyAdDisplayErrorMessage : () -> String {
    override fun invoke(): String {
        return "NotifyAdDisplayError failed"
    }
}
