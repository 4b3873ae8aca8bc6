/*
 * Streams an HTTP response body into a file and logs when it finishes. On any failure it may
 * delete the partial file. It then rethrows cancellation unchanged and wraps any other error in a
 * DownloadException that carries the URL.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readRemaining
import io.ktor.utils.io.core.readBytes
import java.io.File
import java.net.URL
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

/**
 * The flag is read only after a failure, so whoever shares this reference can still change the
 * decision until then.
 */
internal class FileDownloader(
    private val deleteOnError: Ref.BooleanRef,
    private val file: File,
    private val url: URL
) : suspend (HttpResponse) -> Unit {
    override suspend fun invoke(response: HttpResponse) {
        try {
            val channel = response.call.body<ByteReadChannel>()
            // Stream the body into the file in chunks of up to 8 KiB
            while (!channel.isClosedForRead) {
                channel.readRemaining(8192L).use { packet ->
                    while (!packet.exhausted()) {
                        // Bytes are appended, so anything already in the file stays ahead of the
                        // downloaded data.
                        file.appendBytes(packet.readBytes())
                    }
                }
            }
            Logger.Tag.NETWORK.log(FileDownloadCompleted(url, file))
        } catch (e: Exception) {
            // A failed delete is only logged, so the original error is still the one thrown.
            if (deleteOnError.element && file.exists()) {
                try {
                    file.delete()
                } catch (deleteError: Exception) {
                    Logger.Tag.CORE.logError(deleteError, FileDeleteErrorMessage)
                }
            }
            // Coroutine cancellation passes through unchanged, so the caller's job cancels instead
            // of seeing a download error.
            if (e is CancellationException) {
                throw e
            } else {
                throw DownloadException(url.toString(), e)
            }
        }
    }
}
