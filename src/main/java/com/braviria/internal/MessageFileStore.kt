/*
 * Keeps queued ad messages as files in the sending-queue directory. writeMessage turns a message
 * into JSON, encodes it as unwrapped Base64 and writes it to a given file. deleteMessage removes
 * the file named by a message id. Failures are reported to the logger rather than thrown.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.Context
import android.util.Base64
import java.io.File
import kotlinx.coroutines.sync.Mutex

class MessageFileStore(context: Context) {

    val mutex = Mutex()
    /**
     * The directory is resolved on the first access to value, not at construction.
     */
    val directory = lazy(SendingQueueDirProvider(context))

    fun deleteMessage(id: String) {
        val file = File(directory.value, id)
        try {
            file.delete()
        } catch (exception: Exception) {
            Logger.Tag.CORE.report(exception, FileDeleteErrorMessage)
        }
    }

    companion object {

        /**
         * Returns false for both write failures and serialization or encoding failures, which are
         * logged under the CORE and NETWORK tags respectively.
         */
        fun writeMessage(file: File, message: AdMessage): Boolean = try {
            val bytes = message.toJson().toString().toByteArray(Charsets.UTF_8)
            Base64.encode(bytes, Base64.NO_WRAP).let { encoded ->
                try {
                    file.writeBytes(encoded)
                    true
                } catch (error: Exception) {
                    Logger.Tag.CORE.report(error, FileWriteErrorMessage2)
                    false
                }
            }
        } catch (error: Exception) {
            Logger.Tag.NETWORK.report(error, StoreMessageFailureMessage)
            false
        }
    }
}
