package pridera

import iocore.MemoryBuffer
import iocore.SourceReading

/**
 * Defaults to the whole buffered size. toInt truncates sizes beyond the Int range.
 */
fun MemoryBuffer.readByteArray(
    byteCount: Int = size().toInt(),
): ByteArray = SourceReading.readBytes(this, byteCount)
