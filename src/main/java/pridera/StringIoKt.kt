package pridera

import charsets.decodeText
import charsets.encodeRange
import charsets.encodeToSink
import iocore.SourceReading
import iocore.Utf8Coding
import java.nio.charset.Charset
import kotlinx.io.Sink
import kotlinx.io.Source

fun Source.readAllBytes(): ByteArray = SourceReading.readRemainingBytes(this)

fun Source.readString(
    charset: Charset = Charsets.UTF_8,
    byteCount: Int = Int.MAX_VALUE,
): String {
    if (charset == Charsets.UTF_8) {
        // Int.MAX_VALUE means read everything through the whole-source UTF-8 path.
        if (byteCount == Int.MAX_VALUE) {
            return Utf8Coding.readUtf8All(this)
        }
        // Clamped to the buffered bytes: byteCount 100 with 40 buffered reads 40.
        val count = A().size().coerceAtMost(byteCount.toLong())
        return Utf8Coding.readUtf8(this, count)
    }

    val decoder = charset.newDecoder()
    return decoder.decodeText(this, byteCount)
}

fun String.encodeToBytes(charset: Charset = Charsets.UTF_8): ByteArray {
    if (charset == Charsets.UTF_8) {
        // Malformed input, such as a lone surrogate, throws instead of being replaced.
        return encodeToByteArray(throwOnInvalidSequence = true)
    }

    val encoder = charset.newEncoder()
    return encoder.encodeRange(this, 0, length)
}

fun Sink.writeText(
    text: CharSequence,
    startIndex: Int = 0,
    endIndex: Int = text.length,
    charset: Charset = Charsets.UTF_8,
) {
    // Identity comparison means only the Charsets.UTF_8 instance itself takes the direct UTF-8
    // path.
    if (charset === Charsets.UTF_8) {
        Utf8Coding.writeUtf8(this, text.toString(), startIndex, endIndex)
        return
    }

    val encoder = charset.newEncoder()
    encoder.encodeToSink(this, text, startIndex, endIndex)
}
