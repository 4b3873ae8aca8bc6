/*
 * Resolves a file by directory and name under the repository's cache directory, throwing
 * FileNotFoundException when nothing exists there or the path is not a regular file.
 */
package com.braviria.internal

import java.io.File
import java.io.FileNotFoundException

internal class CacheFileLookup(private val owner: AdsRepository, private val directoryName: String, private val fileName: String) {

    suspend operator fun invoke(): File {
        val file = File(owner.cacheDirProvider.get() as File, DeviceUtils.joinPaths(directoryName, fileName))
        if (!file.exists() || !file.isFile) {
            throw FileNotFoundException("There is no file: ${file.canonicalPath}")
        }
        return file
    }
}
