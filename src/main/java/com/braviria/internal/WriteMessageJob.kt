/*
 * Stores one ad message as a file in the store's directory and returns the file name as its id, or
 * null on failure. The name starts from the current time in milliseconds. The message is written
 * to a ".tmp" file and then renamed to that name, and on any failure both files are deleted.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import kotlinx.coroutines.sync.withLock
import java.io.File

internal class WriteMessageJob(private val dirHolder: MessageFileStore, private val message: AdMessage) {
    suspend fun run(): String? {
        // The exists check, the write and the rename all run under the store's mutex. Two jobs
        // sharing that mutex therefore can't pick the same free name.
        dirHolder.mutex.withLock {
            var dest: File? = null
            var tempDest: File? = null
            var id = System.currentTimeMillis().toString()
            try {
                val dir = dirHolder.directory.value

                dest = File(dir, id)
                while (dest!!.exists()) {
                    // Example: if "123" exists, the id becomes "1231", then "12311", until the
                    // name is free.
                    id += "1"
                    dest = File(dir, id)
                }
                // The message is written to a temporary file first and then renamed into place
                tempDest = File(dir, "$id.tmp")

                if (!MessageFileStore.writeMessage(tempDest, message)) {
                    throw IllegalStateException("write message($id) to $tempDest failed")
                }

                val result = try {
                    tempDest.renameTo(dest)
                } catch (e: Exception) {
                    Logger.Tag.CORE.debug(e, FileRenameErrorMessage(tempDest, dest))
                    false
                }
                if (!result) {
                    throw IllegalStateException("write message failed, couldn't rename $tempDest to $dest")
                }

                return id
            } catch (e: Exception) {
                Logger.Tag.NETWORK.debug(e, StoreMessageError)

                try {
                    dest?.delete()
                } catch (e: Exception) {
                    Logger.Tag.CORE.debug(e, FileDeleteErrorMessage)
                }
                try {
                    tempDest?.delete()
                } catch (e: Exception) {
                    Logger.Tag.CORE.debug(e, FileDeleteErrorMessage)
                }

                return null
            }
        }
    }
}
