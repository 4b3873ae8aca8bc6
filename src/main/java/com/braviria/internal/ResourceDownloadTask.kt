/*
 * Downloads a single ad resource into a cache directory through the storage's file loader, using
 * the given retry count and timeout. A resource marked keepExisting is skipped if its file is
 * already present. After it downloads, a copy goes into the prefetch directory so later caches can
 * reuse it.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import java.io.File

internal class ResourceDownloadTask(
    private val resourceInfo: ResourceInfo,
    private val directory: File,
    private val cacheRequest: SyncManager,
    private val retryCount: Int,
    private val timeoutMillis: Long,
    private val cacheId: String,
) {
    suspend fun run() {
        val downloadUrl = resourceInfo.url
        // The file name is validated first, so a name that escapes the directory throws before any
        // download starts.
        val targetFile = resolveInDirectory(directory, resourceInfo.fileName)
        if (resourceInfo.keepExisting && targetFile.exists()) {
            Logger.Tag.CORE.log { "Skipped loading file, cause it's already exist: $cacheId - $downloadUrl" }
            return
        }

        cacheRequest.fileLoader.download(
            url = downloadUrl,
            targetFile = targetFile,
            retryCount = retryCount,
            timeoutMillis = timeoutMillis
        )

        // Success is judged only by whether the target file exists afterwards; a missing file
        // becomes a DownloadException wrapping NoSuchFileException.
        if (targetFile.exists()) {
            // Keep a copy in the prefetch directory, which later caches copy from.
            if (resourceInfo.keepExisting && !File(cacheRequest.getPrefetchDir(), resourceInfo.fileName).exists()) {
                FileUtils.copyFile(targetFile, cacheRequest.getPrefetchDir())
            }
        } else {
            throw DownloadException(downloadUrl.toString(), NoSuchFileException(targetFile, reason = "Couldn't download file: $downloadUrl"))
        }

    }

    private fun resolveInDirectory(base: File, name: String): File {
        val file = File(base, name)
        // Comparing canonical paths means a name such as "../a.js" resolves to the parent
        // directory and is rejected.
        if (!file.canonicalFile.toPath().startsWith(base.canonicalFile.toPath())) {
            throw IllegalArgumentException("Resource file name points outside of cache directory: $name")
        }
        return file
    }
}
