/*
 * Builds a rename failure message that names both files through their toString.
 */
package com.braviria.internal

import java.io.File

internal class FileRenameErrorMessage(private val source: File, private val target: File) : () -> String {

    override fun invoke(): String = "Couldn't rename file $source to $target"
}
