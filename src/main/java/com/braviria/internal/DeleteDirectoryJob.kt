/*
 * Deletes a named subdirectory of the ads cache directory with all its contents. It logs and
 * returns when the directory is missing or the deletion throws.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import java.io.File

internal class DeleteDirectoryJob(
    private val context: AdCacheManager,
    private val dirName: String
) {
    suspend fun run() {
        val file = File(context.getAdsDirectory(), dirName)

        if (!file.exists()) {
            Logger.Tag.ADS.debug(CacheNotExistsMessage(dirName))
            return
        }

        try {
            // deleteRecursively returns false after a partial deletion. That result is discarded,
            // and only exceptions are logged.
            if (file.exists() || file.isDirectory) file.deleteRecursively()
        } catch (e: Exception) {
            Logger.Tag.CORE.debug(e, DirectoryDeleteErrorMessage)
        }
    }
}
