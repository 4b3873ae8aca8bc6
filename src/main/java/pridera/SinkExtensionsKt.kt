/*
 * Helpers for kotlinx.io sinks: they create a Buffer-backed Sink, view or size its internal
 * buffer, and write a slice of a byte array given as an offset and a count.
 */
@file:OptIn(InternalIoApi::class)

package pridera

import kotlinx.io.Buffer
import kotlinx.io.InternalIoApi
import kotlinx.io.Sink
import kotlinx.io.Source

fun newBuffer(): Sink = Buffer()

fun Sink.asSource(): Source = buffer

fun Sink.size(): Int = buffer.size.toInt()

fun Sink.writeBytes(
    buffer: ByteArray,
    offset: Int = 0,
    byteCount: Int = buffer.size - offset,
) {
    this.write(source = buffer, startIndex = offset, endIndex = offset + byteCount)
}
