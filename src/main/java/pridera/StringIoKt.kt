/*
 * Reads and writes text over kotlinx.io sources and sinks in a chosen charset. UTF-8 goes through
 * kotlinx.io's own string functions, and every other charset uses a java.nio decoder or encoder
 * handed to Ktor's charset helpers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalIoApi::class)

package pridera

import io.ktor.utils.io.charsets.decode
import io.ktor.utils.io.charsets.encodeToByteArray
import io.ktor.utils.io.charsets.encodeToImpl
import java.nio.charset.Charset
import kotlinx.io.Sink
import kotlinx.io.InternalIoApi
import kotlinx.io.Source
import kotlinx.io.readByteArray
import kotlinx.io.readString as readUtf8
import kotlinx.io.writeString

fun Source.readAllBytes(): ByteArray = readByteArray()

fun Source.readString(
    charset: Charset = Charsets.UTF_8,
    byteCount: Int = Int.MAX_VALUE,
): String {
    if (charset == Charsets.UTF_8) {
        // With no limit, the whole remaining source is read, not only the part already buffered.
        if (byteCount == Int.MAX_VALUE) {
            return readUtf8()
        }
        // A limit larger than the buffered bytes is cut down to the buffered size; for example,
        // 100 requested with 40 buffered reads 40.
        val count = buffer.size.coerceAtMost(byteCount.toLong())
        return readUtf8(count)
    }

    val decoder = charset.newDecoder()
    return decoder.decode(this, byteCount)
}

fun String.encodeToBytes(charset: Charset = Charsets.UTF_8): ByteArray {
    if (charset == Charsets.UTF_8) {
        // Malformed input, such as a lone surrogate, throws instead of being replaced.
        return encodeToByteArray(throwOnInvalidSequence = true)
    }

    val encoder = charset.newEncoder()
    return encoder.encodeToByteArray(this, 0, length)
}

fun Sink.writeText(
    text: CharSequence,
    startIndex: Int = 0,
    endIndex: Int = text.length,
    charset: Charset = Charsets.UTF_8,
) {
    if (charset === Charsets.UTF_8) {
        writeString(text.toString(), startIndex, endIndex)
        return
    }

    val encoder = charset.newEncoder()
    encoder.encodeToImpl(this, text, startIndex, endIndex)
}
