/*
 * Cleans up a MessageFileStore's directory while holding the store's mutex, so it cannot overlap
 * with other code that takes the same lock. It first deletes zero-length files, then settles each
 * leftover .tmp file: the file is deleted if a file with the same name minus ".tmp" already
 * exists, and otherwise it is renamed to that name. Errors on a single file are logged and the
 * loop moves on. A failure outside those per-file blocks, such as listing the directory, is logged
 * once and ends the pass.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import java.io.File
import kotlinx.coroutines.sync.withLock

internal class TempFileCleanupTask(
        private val storage: MessageFileStore
) {
    companion object {
        private fun isEmptyFile(file: File): Boolean {
            return file.isFile && file.exists() && file.length() <= 0L
        }

        private fun isTempFile(file: File): Boolean {
            return file.isFile && file.exists() && file.name.endsWith(".tmp")
        }
    }

    suspend fun cleanUp() = storage.mutex.withLock {
        try {
            // This pass runs before the .tmp pass, so an empty .tmp file is deleted here rather
            // than renamed.
            storage.directory.value.listFiles { pathname -> isEmptyFile(pathname) }?.forEach { emptyFile ->
                try {
                    emptyFile.delete()
                } catch (fileDeleteException: Exception) {
                    Logger.Tag.CORE.logError(fileDeleteException, FileDeleteErrorMessage)
                }
            }
            // A .tmp file whose final file already exists is discarded, otherwise it takes the final name
            storage.directory.value.listFiles { pathname -> isTempFile(pathname) }?.forEach { tempFile ->
                try {
                    // Every ".tmp" is removed from the name, so "msg1.tmp" maps to "msg1" in the
                    // same directory.
                    val nameWithoutTmp = File(storage.directory.value, tempFile.name.replace(".tmp", ""))
                    if (nameWithoutTmp.exists()) {
                        try {
                            tempFile.delete()
                        } catch (fileDeleteException: Exception) {
                            Logger.Tag.CORE.logError(fileDeleteException, FileDeleteErrorMessage)
                        }
                    } else {
                        try {
                            tempFile.renameTo(nameWithoutTmp)
                        } catch (fileRenameException: Exception) {
                            Logger.Tag.CORE.logError(fileRenameException, FileRenameErrorMessage(tempFile, nameWithoutTmp))
                        }
                    }
                } catch (deleteEx: Exception) {
                    Logger.Tag.NETWORK.logError(deleteEx, StorageFileErrorMessage(tempFile))
                }
            }
        } catch (e: Exception) {
            Logger.Tag.NETWORK.logError(e, StorageSetupErrorMessage)
        }
    }
}
