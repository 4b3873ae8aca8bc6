/*
 * Message supplier for logging that returns fixed text for a failed file copy.
 */
package com.braviria.internal

internal object FileCopyErrorMessage : ()->String {
    override fun invoke(): String = "Couldn't copy file"

}
