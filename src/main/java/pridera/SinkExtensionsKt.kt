package pridera

import iocore.MemoryBuffer
import kotlinx.io.Sink
import kotlinx.io.Source

fun newBuffer(): Sink = MemoryBuffer()

fun Sink.asSource(): Source = A()

fun Sink.size(): Int = A().size().toInt()

fun Sink.writeBytes(
    buffer: ByteArray,
    offset: Int = 0,
    byteCount: Int = buffer.size - offset,
) {
    // endIndex is exclusive. With defaults, this writes from offset to the end of buffer.
    this.write(source = buffer, startIndex = offset, endIndex = offset + byteCount)
}
