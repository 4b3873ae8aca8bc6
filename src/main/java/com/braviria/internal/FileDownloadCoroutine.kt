/*
 * Suspending handler that streams an HTTP response body into a local file and logs the source and
 * destination on success. It reads the body as a ktor ByteReadChannel and transfers what u()
 * returns into the file sink until the channel is exhausted. On any failure it may delete the
 * partial file before rethrowing.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import io.ktor.util.reflect.typeInfo
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.exhausted
import io.ktor.utils.io.u

import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

import response.ClientResponse
import streams.StreamSinks

class FileDownloadCoroutine(
    private val destination: File,
    private val deletePartialFile: Ref.BooleanRef,
    private val url: URL
) : suspend (ClientResponse) -> Unit {

    override suspend fun invoke(response: ClientResponse) {
        try {
            val responseChannel = response.call.receive(typeInfo<ByteReadChannel>()) as ByteReadChannel
            val out = StreamSinks.fromOutputStream(FileOutputStream(destination))
            // use closes the file sink before the catch block runs, even when the copy throws, so
            // the file can then be deleted.
            out.use {
                while (!responseChannel.exhausted()) {
                    val source = responseChannel.u()
                    source.transferTo(out)
                }
            }
            Logger.Tag.NETWORK.log { completionMessage(url, destination) }
        } catch (exception: Exception) {
            // The flag is a shared Ref, so the caller can change it after construction; its value
            // at the moment of failure decides.
            if (deletePartialFile.element && destination.exists()) {
                FileUtils.delete(destination)
            }
            // Cancellation is rethrown unchanged so it keeps propagating; other errors are wrapped
            // together with the URL.
            if (exception !is CancellationException) {
                throw FileDownloadException(url.toString(), exception)
            }
            throw exception
        }
    }

    companion object {

        fun completionMessage(url: URL, destination: File): String {
            return StringBuilder().apply {
                append("Completed loading file from: ")
                append(url)
                append(" to ")
                append(destination)
            }.toString()
        }
    }
}
