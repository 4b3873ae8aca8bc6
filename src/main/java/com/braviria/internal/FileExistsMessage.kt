/*
 * Builds the log text for a file load skipped because the file already exists.
 */
package com.braviria.internal

import java.net.URL

internal class FileExistsMessage(
    private val fileName: String,
    private val url: URL
) : () -> Any? {
    override fun invoke(): Any? {
        return "Skipped loading file, cause it's already exist: $fileName - $url"
    }
}
