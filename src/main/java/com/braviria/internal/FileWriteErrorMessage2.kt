package com.braviria.internal

/**
 * Error message for a failed file write.
 */
internal object FileWriteErrorMessage2 : () -> String {
    /**
     * Supplies log text as a () -> String for logger calls.
     */
    override fun invoke(): String = "Couldn't write file"
}
