/*
 * Writes an HTTP response body into a byte channel and renders headers as text lines. writeBody
 * chooses its path by body type. A byte array is written at once and the channel is closed. A
 * streamed body goes to copyToBoth together with the target channel and a fresh channel, and the
 * returned ChannelBodyContent wraps that fresh channel. appendHeaders sorts the entries, redacts
 * the chosen keys and writes one line each through appendHeader.
 */
package com.braviria.internal

import coroutine.BackgroundScope
import coroutine.writerDispatcher
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.close
import io.ktor.utils.io.writeFully
import io.ktor.utils.io.writer
import runtime.platform.copyToBoth

internal suspend fun writeBody(body: HttpResponse, channel: ByteChannel): HttpResponse {
    when (body) {
        is HttpResponse.ByteArrayContent -> body.bytes().let { bytes ->
            channel.writeFully(bytes)
            channel.close()
            return body
        }

        is HttpResponse.ReadChannelContent -> {
            val contentChannel = ByteChannel(autoFlush = false)
            val reader = body.readFrom()
            copyToBoth(reader, channel, contentChannel)

            return ChannelBodyContent(body, contentChannel)
        }

        is HttpResponse.Call3 -> {
            val contentChannel = ByteChannel(autoFlush = false)
            BackgroundScope.writer(writerDispatcher()) { body.writeTo(this.channel) }.channel.also { reader ->
                copyToBoth(reader, channel, contentChannel)
            }

            return ChannelBodyContent(body, contentChannel)
        }
    }

    // Only body types not matched above reach this line, because each matched branch returns
    // early.
    channel.close()
    return body
}

internal fun StringBuilder.appendHeader(key: String, value: String) {
    this.append("$key: $value")
    this.append('\n')
}

internal fun StringBuilder.appendHeaders(headers: Set<Map.Entry<String, List<String>>>, headersToRedact: Set<String>) {
    // Values are joined with "; ", so Accept with [a, b] gives "Accept: a; b". A key found exactly
    // in headersToRedact prints "***" instead of its values.
    headers.toList().sortedWith(EntryKeyComparator()).forEach { (key, values) ->
        this.appendHeader(key, if (headersToRedact.contains(key)) "***" else values.joinToString("; "))
    }
}
