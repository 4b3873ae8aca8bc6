/*
 * Downloads one asset into a bid's cache directory. For cacheable assets, it also keeps a copy in
 * the shared prefetch directory, which CacheCreationJob copies into new cache directories. A
 * cacheable file already in the cache directory skips the download. Every path goes through
 * resolveInside, which throws IOException for names that escape their base directory.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import java.io.File
import java.io.IOException

internal class PrefetchDownloadJob(
    private val asset: HttpAssetInfo,
    private val cacheDir: File,
    private val cacheManager: AdCacheManager,
    private val retries: Int,
    private val timeoutMs: Long,
    private val key: String,
) {
    suspend fun run() {
        val assetDownloadUrl = asset.uri
        val destinationFile = resolveInside(cacheDir, asset.name)
        if (asset.cacheable && destinationFile.exists()) {
            Logger.Tag.CORE.debug(FileExistsMessage(key, assetDownloadUrl))
            return
        }
        cacheManager.fileLoader.download(assetDownloadUrl, destinationFile, retries, timeoutMs)
        // Success is judged only by whether the file exists afterwards. A missing file becomes a
        // DownloadException that wraps a NoSuchFileException.
        if (!destinationFile.exists()) {
            val prefetchResource = "Couldn't download file: " + assetDownloadUrl
            val noSuchFileException = NoSuchFileException(destinationFile, reason = prefetchResource)
            throw DownloadException(assetDownloadUrl.toString(), noSuchFileException)
        }
        val directory = cacheManager.getPrefetchDirectory()
        // The prefetch copy is made only once. A file already there is never overwritten, so
        // copyTo never hits an existing target.
        if (asset.cacheable && !resolveInside(directory, asset.name).exists()) {
            val copyDirectory = cacheManager.getPrefetchDirectory()
            try {
                // A failed copy is only logged, because the asset is already in the cache
                // directory.
                destinationFile.copyTo(resolveInside(copyDirectory, asset.name)).exists()
            } catch (exception: IOException) {
                Logger.Tag.CORE.error(exception, FileCopyErrorMessage)
            }
        }
    }

    /**
     * The canonical path must lie strictly under base, so "../x" or an empty name throws.
     */
    private fun resolveInside(base: File, name: String): File {
        val file = File(base, name)
        val basePath = base.canonicalPath
        val filePath = file.canonicalPath
        if (!filePath.startsWith(basePath + File.separator)) {
            throw IOException("Invalid asset name: $name")
        }
        return file
    }
}
