/*
 * Downloads one ad file into a subfolder named by the prefix, under the repository's directory,
 * and returns the file once it exists on disk.
 */
package com.braviria.internal

import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.net.URL

internal class AdFileDownloader(
    private val repository: AdsRepository,
    private val url: String,
    private val namePrefix: String,
) {
    /**
     * returns downloaded File
     */
    suspend fun download(): File {
        val uri = Uri.parse(url)
        // Only the last path segment names the file. A URL with no path segment fails here.
        val fileName = File(requireNotNull(uri.lastPathSegment)).name

        val adsDirectory =
            File(
                repository.directoryProvider.invoke(),
                DeviceUtils.joinPaths(
                    namePrefix,
                    fileName,
                ),
            )

        // This call has no retries and a fixed timeout of 30000.
        repository.fileDownloader.download(
            url = URL(url),
            file = adsDirectory,
            retryCount = 0,
            timeout = 30000L,
        )

        // A missing path, or a directory at that path, is reported as FileNotFoundException.
        if (!adsDirectory.let { it.exists() && it.isFile }) {
            throw FileNotFoundException("There is no file: ${adsDirectory.canonicalPath}")
        }
        return adsDirectory
    }
}
