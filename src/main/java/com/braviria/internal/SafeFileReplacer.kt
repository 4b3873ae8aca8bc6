package com.braviria.internal

import com.braviria.internal.logger.Logger

import kotlinx.coroutines.sync.withLock
import java.io.File

/**
 * Safely replaces a file with a given payload using a temporary file as backup.
 *
 * @property fileStore Store managing the target directory.
 * @property name Name of the file to replace.
 * @property newEntry Payload to write into the replaced file.
 */
internal class SafeFileReplacer(
    private val fileStore: MessageFileStore,
    private val name: String,
    private val newEntry: AdMessage
) {

    /**
     * Replaces the file contents safely.
     * Moves the current file to a temporary backup during write and removes the backup on success.
     *
     * @return True if the replacement is successful, false otherwise.
     */
    suspend fun replace(): Boolean = fileStore.mutex.withLock {
        // The store mutex is held for the whole replacement, so replacements in this store cannot
        // interleave.
        val file = File(fileStore.directory.value, name)
        // Only an existing file is replaced; a missing file is never created.
        if (!file.exists()) return false

        val tmpFile = File(fileStore.directory.value, "$name.tmp")
        // A leftover backup is removed first, because renameTo can fail when the target already
        // exists.
        if (tmpFile.exists()) {
            val deleted = try {
                tmpFile.delete()
            } catch (e: Exception) {
                Logger.Tag.CORE.report(e, FileDeleteErrorMessage)
                false
            }
            if (!deleted) return false
        }
        val renamed = try {
            file.renameTo(tmpFile)
        } catch (e: Exception) {
            Logger.Tag.CORE.report(e, FileRenameErrorMessage(file, tmpFile))
            false
        }
        if (!renamed) return false

        // Success needs both the new write and the removal of the backup.
        if (MessageFileStore.writeMessage(file, newEntry)) {
            return try {
                tmpFile.delete()
            } catch (e: Exception) {
                Logger.Tag.CORE.report(e, FileDeleteErrorMessage)
                false
            }
        }
        // The write failed, so the backup is moved back to the original name.
        try {
            if (file.exists()) file.delete()
            tmpFile.renameTo(file)
        } catch (e: Exception) {
            Logger.Tag.CORE.report(e, FileRenameErrorMessage(tmpFile, file))
        }
        return false
    }
}
