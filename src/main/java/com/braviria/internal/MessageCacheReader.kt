/*
 * Reads a cached message by id from the store's directory while holding the store's mutex, and
 * parses it as Base64-encoded UTF-8 JSON. Every failure is logged under NETWORK and yields null.
 * Content that cannot be decoded, or that decodes to empty, also deletes the cached entry.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.util.Base64
import java.io.File
import java.io.FileNotFoundException
import kotlin.text.Charsets
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

internal suspend fun MessageFileStore.readMessage(messageId: String): AdMessage? = mutex.withLock {
    try {
        // The message id is used directly as the file name.
        val file = File(directory.value, messageId)

        if (!file.exists()) throw FileNotFoundException("There is no message by id: $messageId in cache.")

        val inBytes = try {
            file.readBytes()
        } catch (e: Exception) {
            Logger.Tag.CORE.log(e, FileWriteErrorMessage)
            byteArrayOf()
        }

        // A read failure arrives here as an empty array, so it fails this check and the file is
        // not deleted.
        check(inBytes.isNotEmpty()) { "There is no data from file: $file" }

        val json = try {
            String(Base64.decode(inBytes, Base64.NO_WRAP), Charsets.UTF_8)
        } catch (t: Exception) {
            deleteMessage(messageId)
            throw t
        }

        if (json.isEmpty()) {
            deleteMessage(messageId)
            throw IllegalStateException("Content from file is empty: $file")
        }

        AdMessage(
            PendingRequest(
                json = JSONObject(json)
            )
        )
    } catch (error: Exception) {
        Logger.Tag.NETWORK.log(error, MessageReadErrorMessage)
        null
    }
}
