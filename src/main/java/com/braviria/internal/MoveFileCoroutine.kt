/*
 * Under the storage mutex, copies a stored file to a sibling with a .tmp suffix, checks the
 * original with MessageStorage.verify, and deletes the copy if the check passes. It returns true
 * only when that delete succeeds. A missing source, an old temp file that can't be deleted, a
 * failed copy or a failed check each give false.
 */
package com.braviria.internal

import java.io.File

import kotlinx.coroutines.CoroutineScope

class MoveFileCoroutine(
    private val storage: MessageStorage,
    private val name: String,
    private val message: Message
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val mutex = this.storage.mutex
        mutex.lock(null)
        try {
            val sourceFile = File(this.storage.storageDir.value, this.name)

            if (sourceFile.exists()) {
                val destinationFile = File(this.storage.storageDir.value, this.name + ".tmp")
                if (!destinationFile.exists() || FileUtils.delete(destinationFile)) {
                    val sourceCopied = FileUtils.copy(sourceFile, destinationFile)
                    if (sourceCopied) {
                        val verified = MessageStorage.verify(sourceFile, message)
                        var deleted = false
                        if (verified) {
                            deleted = FileUtils.delete(destinationFile)
                        }
                        return deleted
                    }
                }
            }
            return false
        } finally {
            // Runs on every return and on exceptions, so the mutex is never left locked.
            mutex.unlock(null)
        }
    }
}
