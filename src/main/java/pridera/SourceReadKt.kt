package pridera

import kotlinx.io.Source

/**
 * A -1 result from readAtMostTo is reported as 0 bytes read.
 */
fun Source.readInto(
    buffer: ByteArray,
    offset: Int = 0,
    byteCount: Int = buffer.size - offset,
): Int = readAtMostTo(
    buffer,
    offset,
    offset + byteCount,
).let { if (it == -1) 0 else it }
