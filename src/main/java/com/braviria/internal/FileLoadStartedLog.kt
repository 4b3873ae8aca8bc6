/*
 * Builds a log message naming the source URL and the target file of a file load.
 */
package com.braviria.internal

import java.io.File
import java.net.URL

internal class FileLoadStartedLog(private val url: URL, private val file: File) : () -> String {

    override fun invoke(): String = "Started loading file from: $url to $file"
}
