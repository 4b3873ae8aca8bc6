/*
 * Reads one stored message by id while holding the storage mutex. It loads the file,
 * Base64-decodes it and parses the text as JSON into a Message. Every failure is logged and turned
 * into null. Files whose content cannot be decoded, or decodes to empty text, are deleted.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.util.Base64
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * Helper class for reading message from storage.
 */
internal class MessageStorageReader(
    private val storage: MessageStorage,
    private val requestedId: String,
) {
    /**
     * Holding the storage mutex for the whole read keeps it from overlapping any other operation
     * that takes the same lock.
     */
    suspend fun read(): Message? = storage.mutex.withLock {
        try {
            val messagesDir = storage.directory.value

            val messageFile = File(messagesDir, requestedId)
            if (!messageFile.exists()) {
                throw FileNotFoundException("There is no message by id: $requestedId in cache.")
            }
            val bytes = FileUtils.readBytes(messageFile)
            // An empty file is reported but not deleted, unlike content that fails to decode.
            if (bytes.isEmpty()) {
                throw IllegalStateException("There is no data from file: $messageFile")
            }

            val content = try {
                String(Base64.decode(bytes, Base64.NO_WRAP))
            } catch (e: Exception) {
                // The corrupt entry is removed before rethrowing, so later reads do not hit it
                // again; the outer catch still makes the result null.
                storage.delete(requestedId)
                throw e
            }
            if (content.isNotEmpty()) {
                // Invalid JSON makes JSONObject throw, which yields null without deleting the
                // file.
                Message(MessageJson(JSONObject(content)))
            } else {
                storage.delete(requestedId)
                throw IllegalStateException("Content from file is empty: $messageFile")
            }
        } catch (e: Exception) {
            Logger.Tag.NETWORK.report(e) { "Couldn't read message from storage" }
            null
        }
    }
}
