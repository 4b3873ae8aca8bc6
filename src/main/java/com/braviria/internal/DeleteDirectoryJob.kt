package com.braviria.internal

import java.io.File

internal class DeleteDirectoryJob(
    private val context: AdCacheManager,
    private val dirName: String
) {
    /**
     * A missing directory is logged and skipped. Deletion errors are logged and never thrown to
     * the caller.
     */
    suspend fun run() {
        val file = File(AdCacheManager.getAdsDirectory(context), dirName)

        if (!file.exists()) {
            AdLogger.ADS.a(CacheNotExistsMessage(dirName))
            return
        }

        try {
            if (file.exists() || file.isDirectory) file.deleteRecursively()
        } catch (e: Exception) {
            AdLogger.CORE.a(e, DirectoryDeleteErrorMessage)
        }
    }
}
