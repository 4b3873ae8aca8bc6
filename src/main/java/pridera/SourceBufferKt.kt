package pridera

import iocore.MemoryBuffer
import iocore.SourceReading
import kotlinx.io.Source

private val EMPTY_SOURCE: Source = MemoryBuffer()

fun sourceOf(
    array: ByteArray,
    offset: Int = 0,
    byteCount: Int = array.size,
): Source = MemoryBuffer().apply {
    // endIndex is exclusive, so offset 2 with byteCount 3 copies array[2], array[3] and array[4].
    write(source = array, startIndex = offset, endIndex = offset + byteCount)
}

fun Source.readAtMost(byteCount: Long = Long.MAX_VALUE): Long {
    O(byteCount)
    // Capped at the buffered amount: asking for 10 with 4 available skips and returns 4.
    val bytesToRead = minOf(byteCount, bytesAvailable())
    A().skip(bytesToRead)
    return bytesToRead
}

fun Source.bytesAvailable(): Long = A().size()

fun Source.readShort(): Short = SourceReading.readInt16(A())

fun Source.readWhile(block: MemoryBuffer.() -> Boolean) {
    // The loop has no body. The block does the work and returns false to stop.
    while (!F() && block(A())) Unit
}
