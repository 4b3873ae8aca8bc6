package com.braviria.internal

/**
 * Fixed log text supplier used when deleting a file fails.
 */
internal object FileDeleteErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't delete file"
}
