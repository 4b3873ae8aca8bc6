@file:OptIn(InternalIoApi::class)

package pridera

import kotlinx.io.Buffer
import kotlinx.io.InternalIoApi
import kotlinx.io.Source

private val EMPTY_SOURCE: Source = Buffer()

fun sourceOf(
    array: ByteArray,
    offset: Int = 0,
    byteCount: Int = array.size,
): Source = Buffer().apply {
    // endIndex is exclusive, so offset 2 with byteCount 3 copies array[2], array[3] and array[4].
    write(source = array, startIndex = offset, endIndex = offset + byteCount)
}

fun Source.readAtMost(byteCount: Long = Long.MAX_VALUE): Long {
    request(byteCount)
    // Capped at the buffered amount: asking for 10 with 4 available skips and returns 4.
    val bytesToRead = minOf(byteCount, bytesAvailable())
    buffer.skip(bytesToRead)
    return bytesToRead
}

fun Source.bytesAvailable(): Long = buffer.size

fun Source.readShort(): Short = buffer.readShort()

fun Source.readWhile(block: Buffer.() -> Boolean) {
    // The loop has no body. The block does the work and returns false to stop.
    while (!exhausted() && block(buffer)) Unit
}
