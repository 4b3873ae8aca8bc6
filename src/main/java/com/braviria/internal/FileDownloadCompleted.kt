/*
 * Lazily built log message naming the URL a file was loaded from and its local destination.
 */
package com.braviria.internal

import java.io.File
import java.net.URL

internal class FileDownloadCompleted(
    private val url: URL,
    private val file: File,
) : Function0<String> {
    override fun invoke(): String {
        return "Completed loading file from: $url to $file"
    }
}
