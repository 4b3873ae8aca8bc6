/*
 * Message supplier for logging that returns fixed text for a failed directory deletion.
 */
package com.braviria.internal

internal object DirectoryDeleteErrorMessage : ()->String {
    override fun invoke(): String = "Couldn't delete directory"

}
