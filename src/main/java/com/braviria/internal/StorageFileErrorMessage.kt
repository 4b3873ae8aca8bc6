/*
 * Builds, only when invoked, the log message naming a storage file that couldn't be prepared.
 */
package com.braviria.internal

import java.io.File

internal class StorageFileErrorMessage(private val file: File) : () -> String {
    override fun invoke() = "Couldn't prepare storage file $file"
}
